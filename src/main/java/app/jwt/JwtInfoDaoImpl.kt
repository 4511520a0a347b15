/*
 * Maps JwtInfo records to and from the JwtInfo table by hand through Room's open helper, and runs
 * every statement on the IO dispatcher. values builds the column set that insert and update share,
 * and findByDeviceId reads the same seven columns back. Insert replaces any row it conflicts with,
 * while update rewrites only the rows whose deviceId matches.
 */
package app.jwt

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import app.analytics.core.CommaListConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The JwtInfo table; mappedUserIds is stored comma-joined.
 */
class JwtInfoDaoImpl(private val db: RoomDatabase) : JwtInfoDao {
    private val converter = CommaListConverter()

    override suspend fun findByDeviceId(deviceId: String): JwtInfo? = withContext(Dispatchers.IO) {
        // use closes the cursor on every exit, including the early null return and any exception
        // thrown by getColumnIndexOrThrow for a missing column.
        db.openHelper.readableDatabase.query("SELECT * FROM JwtInfo WHERE deviceId = ?", arrayOf(deviceId)).use { c ->
            if (!c.moveToFirst()) return@use null
            // Only the first matching row is read. The deviceId argument is reused for the record
            // rather than read from the cursor.
            JwtInfo(deviceId, c.getString(c.getColumnIndexOrThrow("authToken")), c.getLong(c.getColumnIndexOrThrow("fetchedTimeInMillis")),
                c.getInt(c.getColumnIndexOrThrow("isAnonymous")) != 0).apply {
                mappedUserIds = converter.splitCommaString(c.getString(c.getColumnIndexOrThrow("mappedUserIds")))
                mappedIdForRefresh = c.getString(c.getColumnIndexOrThrow("mappedIdForRefresh"))
                anonymousIdTime = c.getLong(c.getColumnIndexOrThrow("anonymousIdTime"))
            }
        }
    }

    override suspend fun insert(jwtInfo: JwtInfo) {
        withContext(Dispatchers.IO) {
            // CONFLICT_REPLACE deletes the conflicting row and inserts this one, so calling insert
            // twice for the same key leaves a single row.
            db.openHelper.writableDatabase.insert("JwtInfo", SQLiteDatabase.CONFLICT_REPLACE, values(jwtInfo))
        }
    }

    override suspend fun update(jwtInfo: JwtInfo) {
        withContext(Dispatchers.IO) {
            // If no row has this deviceId, SQLite changes nothing and reports no error, so a
            // record saved only through update is never created.
            db.openHelper.writableDatabase.update("JwtInfo", SQLiteDatabase.CONFLICT_ABORT, values(jwtInfo), "deviceId = ?", arrayOf(jwtInfo.deviceId))
        }
    }

    private fun values(jwtInfo: JwtInfo) = ContentValues().apply {
        put("deviceId", jwtInfo.deviceId)
        put("authToken", jwtInfo.authToken)
        put("fetchedTimeInMillis", jwtInfo.fetchedTimeInMillis)
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and findByDeviceId treats
        // any nonzero value as true.
        put("isAnonymous", if (jwtInfo.isAnonymous) 1 else 0)
        // The list is copied into a new ArrayList before it is joined, and findByDeviceId splits
        // the joined string back into a list.
        put("mappedUserIds", converter.joinWithCommas(ArrayList(jwtInfo.mappedUserIds)))
        put("mappedIdForRefresh", jwtInfo.mappedIdForRefresh)
        put("anonymousIdTime", jwtInfo.anonymousIdTime)
    }
}
