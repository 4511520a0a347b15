/*
 * Reads and writes the user table with raw SQL on the Room database's open helper, each call moved
 * to Dispatchers.IO. Queries go through first, which maps only the first cursor row with read;
 * writes build their ContentValues with values and address rows by rowId.
 */
package user

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ZennonixUserInfo table.
 */
class UserDaoImpl(private val db: RoomDatabase) : UserDao {
    /**
     * Several rows may share a userId; the one with the highest rowId wins.
     */
    override suspend fun getByUserId(userId: String) = first("SELECT * FROM ZennonixUserInfo WHERE userId = ? ORDER BY rowId DESC LIMIT 1", userId)

    /**
     * Bound as text because first only takes String arguments.
     */
    override suspend fun getByRowId(rowId: Int) = first("SELECT * FROM ZennonixUserInfo WHERE rowId = ?", rowId.toString())

    override suspend fun getCurrent() = first("SELECT * FROM ZennonixUserInfo WHERE loggedIn = 1 ORDER BY rowId DESC LIMIT 1")

    /**
     * CONFLICT_ABORT makes a constraint clash, such as an existing rowId, throw SQLException;
     * otherwise the new row's id comes back.
     */
    override suspend fun insert(user: UserEntry): Long = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase.insert("ZennonixUserInfo", SQLiteDatabase.CONFLICT_ABORT, values(user))
    }

    override suspend fun update(user: UserEntry) {
        withContext(Dispatchers.IO) {
            // Every column is overwritten from the entry, so fields still at their defaults are
            // written too.
            db.openHelper.writableDatabase.update("ZennonixUserInfo", SQLiteDatabase.CONFLICT_ABORT, values(user), "rowId = ?", arrayOf(user.rowId))
        }
    }

    override suspend fun delete(user: UserEntry) {
        withContext(Dispatchers.IO) {
            db.openHelper.writableDatabase.delete("ZennonixUserInfo", "rowId = ?", arrayOf(user.rowId))
        }
    }

    private suspend fun first(sql: String, vararg args: String): UserEntry? = withContext(Dispatchers.IO) {
        // use closes the cursor even if read throws; no row gives null.
        db.openHelper.readableDatabase.query(sql, args).use { c -> if (c.moveToFirst()) read(c) else null }
    }

    /**
     * A missing column throws IllegalArgumentException instead of reading a wrong index; any
     * nonzero integer counts as true.
     */
    private fun read(c: Cursor) = UserEntry(c.getString(c.getColumnIndexOrThrow("userId")), c.getString(c.getColumnIndexOrThrow("appVersionId")),
        c.getInt(c.getColumnIndexOrThrow("fromOldSDK")) != 0).apply {
        rowId = c.getInt(c.getColumnIndexOrThrow("rowId"))
        rsaPublicKey = c.getString(c.getColumnIndexOrThrow("rsaPublicKey"))
        refreshToken = c.getString(c.getColumnIndexOrThrow("refreshToken"))
        isSynced = c.getInt(c.getColumnIndexOrThrow("isSynced")) != 0
        isReady = c.getInt(c.getColumnIndexOrThrow("isReady")) != 0
        isActive = c.getInt(c.getColumnIndexOrThrow("isActive")) != 0
        loggedIn = c.getInt(c.getColumnIndexOrThrow("loggedIn")) != 0
        pendingCount = c.getInt(c.getColumnIndexOrThrow("pendingCount"))
    }

    private fun values(user: UserEntry) = ContentValues().apply {
        // Left out at 0 so SQLite assigns a new rowId on insert; inserting an entry that already
        // has a stored rowId aborts on the clash.
        if (user.rowId != 0) put("rowId", user.rowId)
        put("userId", user.userId)
        put("appVersionId", user.appVersionId)
        put("fromOldSDK", if (user.fromOldSDK) 1 else 0)
        put("rsaPublicKey", user.rsaPublicKey)
        put("refreshToken", user.refreshToken)
        put("isSynced", if (user.isSynced) 1 else 0)
        put("isReady", if (user.isReady) 1 else 0)
        put("isActive", if (user.isActive) 1 else 0)
        put("loggedIn", if (user.loggedIn) 1 else 0)
        put("pendingCount", user.pendingCount)
    }
}
