/*
 * User lookup, sync and removal as suspend calls, plus an AtomicInteger pendingCounter that can be
 * shared across threads without locking.
 */
package user

import app.network2.SyncResult
import java.util.concurrent.atomic.AtomicInteger

interface UserManager {
    val pendingCounter: AtomicInteger

    suspend fun getUserByUserId(userId: String): UserEntry?

    suspend fun getUserByRowId(rowId: Int): UserEntry?

    suspend fun getCurrentUser(): UserEntry?

    suspend fun markUserIdAsObtainedFromOldSDK(userId: String)

    suspend fun syncUserWithRetry(rowId: Int): SyncResult

    suspend fun removeUser(userId: String)
}
