/*
 * Suspend calls over stored UserEntry rows: lookup by user id, row id or the logged-in flag, plus
 * insert, update and delete.
 */
package user

interface UserDao {
    suspend fun getByUserId(userId: String): UserEntry?

    suspend fun getByRowId(rowId: Int): UserEntry?

    /**
     * The newest logged-in user, or null.
     */
    suspend fun getCurrent(): UserEntry?

    suspend fun insert(user: UserEntry): Long

    suspend fun update(user: UserEntry)

    suspend fun delete(user: UserEntry)
}
