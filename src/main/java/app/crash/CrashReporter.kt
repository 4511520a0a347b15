/*
 * Declares suspending operations over stored crash reports: check whether any are pending, send
 * them, clear them, or process one JSON crash record.
 */
package app.crash

import org.json.JSONObject

interface CrashReporter {

    suspend fun clearCrashes()

    suspend fun hasPendingCrashes(): Boolean

    /**
     * A left-out flag is false.
     */
    suspend fun processCrashWithTimeout(json: JSONObject, flag: Boolean = false)

    suspend fun sendPendingCrashes()
}
