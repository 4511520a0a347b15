package app.zennonix.db

import app.network2.SyncResult

/**
 * Suspend-style API: each method taking a Continuation returns its result or a suspension marker
 * as Object.
 */
interface DeviceSyncer {
    suspend fun getDeviceInfo(): ZennonixDeviceInfo?

    suspend fun getDeviceInfoForType(type: Int): ZennonixDeviceInfo?

    fun getMaxRetries(): Int

    // A left-out retry count is 0.
    suspend fun syncDeviceWithRetry(retryCount: Int = 0): SyncResult

    fun reset()
}
