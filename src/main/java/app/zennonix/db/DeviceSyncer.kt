/*
 * Declares two suspending device-info reads, a synchronous row-id getter, a reset, and a
 * suspending sync with retry that returns a SyncResult.
 */
package app.zennonix.db

import app.network2.SyncResult

/**
 * Suspend-style API: each method taking a Continuation returns its result or a suspension marker
 * as Object.
 */
interface DeviceSyncer {
    suspend fun getDeviceInfo(): ZennonixDeviceInfo?

    suspend fun getDeviceInfoForRowId(rowId: Int): ZennonixDeviceInfo?

    fun getDeviceRowId(): Int

    // A left-out local device id is 0: the stored record.
    suspend fun syncDeviceWithRetry(localDeviceId: Int = 0): SyncResult

    fun reset()
}
