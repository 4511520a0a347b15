/*
 * readOldDeviceInfo gives the udid and jp_id of the newest dinfo row, readUserSession always gives
 * null, and clear() deletes crazy_db and empties the JProxyHandsetId preferences, so later reads
 * return null.
 */
package migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * The old SDK kept its device in the dinfo table of crazy_db and its state in the JProxyHandsetId
 * preferences. It kept no session tokens.
 */
class DeviceMigratorImpl(private val context: Context) : DeviceMigrator {
    override fun readOldDeviceInfo(): Pair<String, String>? {
        val file = context.getDatabasePath("crazy_db")
        // Checked first so a device without the file gets null without opening anything.
        if (!file.exists()) return null
        // Any SQLite error, such as a missing dinfo table, becomes null, as does a row with either
        // column null.
        return runCatching {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("SELECT udid, jp_id FROM dinfo ORDER BY _id DESC LIMIT 1", null).use { c ->
                    if (c.moveToFirst() && !c.isNull(0) && !c.isNull(1)) Pair(c.getString(0), c.getString(1)) else null
                }
            }
        }.getOrNull()
    }

    override fun readUserSession(): Triple<String?, String?, String>? = null

    override fun clear() {
        context.deleteDatabase("crazy_db")
        context.getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
