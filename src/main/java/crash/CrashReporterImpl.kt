/*
 * Each crash becomes a row tagged with the current device and user row ids; uploads send one
 * request per row, group by group, through NetworkRequestService. processCrashWithTimeout records
 * and, if flagged, uploads at once, while the sync calls sendPendingCrashes and then
 * hasPendingCrashes. Both paths check the tracking state first, so switching reporting off stops
 * recording as well as upload.
 */
package crash

import android.content.Context
import android.content.SharedPreferences
import app.analytics.core.ZennonixModule
import app.analytics.core.createGzipBody
import app.crash.CrashReporter
import app.crash.CrashStats
import app.network2.NetworkRequestService
import app.network2.ZennonixApi
import app.zennonix.db.DeviceSyncer
import com.zoho.apptics.core.AppticsDB
import device.LocalStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import user.UserManager

/**
 * Keeps crashes in the CrashStats table and sends them on the stats sync. Tracking states 1, 2, 4
 * and 5 have crash reporting on; 1 to 3 also name the user.
 */
class CrashReporterImpl(
    private val context: Context,
    private val database: AppticsDB,
    private val dataStore: NetworkRequestService,
    private val deviceSyncer: DeviceSyncer,
    private val userManager: UserManager,
    private val localStore: LocalStore,
    private val preferences: SharedPreferences,
) : CrashReporter {

    /**
     * States -2 (nothing stored yet), -1, 3 and 6 give false here.
     */
    private fun crashReportingOn() = localStore.trackingState in CRASH_STATES

    override suspend fun clearCrashes() {
        // With a failure threshold of 0 no row falls below it, so every stored crash is removed,
        // whether it failed before or not.
        database.crashStatsDao().deleteSyncFailedFrom(0)
    }

    override suspend fun hasPendingCrashes(): Boolean = (database.crashStatsDao().getCount() ?: 0) > 0

    override suspend fun processCrashWithTimeout(json: JSONObject, flag: Boolean) {
        if (!crashReportingOn()) return
        withContext(Dispatchers.IO) {
            val device = deviceSyncer.getDeviceInfo()
            val user = userManager.getCurrentUser()
            // With no device or user the row id falls back to 0, so the crash is still stored and
            // later grouped under 0.
            val crash = CrashStats(device?.rowId ?: 0, user?.rowId ?: 0)
            crash.crashJson = json.toString()
            crash.sessionStartTime = ZennonixModule.getSessionStartTime()
            database.crashStatsDao().insert(crash)
        }
        // A flagged crash is sent at once, each request within the 2 s the API allows.
        if (flag) sendCrashes(true)
    }

    override suspend fun sendPendingCrashes() = sendCrashes(false)

    private suspend fun sendCrashes(timed: Boolean) {
        if (!crashReportingOn()) return
        withContext(Dispatchers.IO) {
            val dao = database.crashStatsDao()
            // Read once per pass: the user id goes out only for states 1 to 3 and is null for 4
            // and 5.
            val identified = localStore.trackingState in 1..3
            for (group in dao.getGroupedStats()) {
                // Last row id handled in this group; each fetch moves past it, so a failed crash
                // is not fetched again in this pass and the loop ends when findNextCrash returns
                // null.
                var afterRowId = 0
                while (true) {
                    val crash = dao.findNextCrash(group.deviceRowId, group.userRowId, afterRowId) ?: break
                    afterRowId = crash.rowId
                    // timed picks the timeout variant of the endpoint; the crash JSON is sent
                    // gzipped.
                    val result = dataStore.makeNetworkRequestWithAuth(CRASH_REQUEST) { retrofit, token, device, user ->
                        val api = retrofit.create(ZennonixApi::class.java)
                        (if (timed) api::sendExceptionsWithTimeout else api::sendExceptions)(
                            "Bearer $token", "crash", device.zennonixMapId, device.zennonixApid, device.uuid,
                            device.deviceId, device.anonymousId, context.createGzipBody(crash.crashJson),
                            if (identified) user?.userId else null, "application/gzip",
                        )
                    }
                    // Success deletes the row; any other result only raises its failure counter,
                    // so it is tried again on a later sync.
                    if (result.isSuccess) dao.deleteByRowIds(listOf(crash.rowId)) else dao.incrementSyncFailedCounter(listOf(crash.rowId))
                }
            }
            // A crash the server refused five times is dropped.
            dao.deleteSyncFailedFrom(MAX_SYNC_FAILURES)
        }
    }

    private companion object {
        const val CRASH_REQUEST = 1
        const val MAX_SYNC_FAILURES = 5
        val CRASH_STATES = setOf(1, 2, 4, 5)
    }
}
