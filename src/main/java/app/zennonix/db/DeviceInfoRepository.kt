/*
 * Declares suspending reads of stored device info, with no key, by string id or by row id, plus
 * the stored UUID, an insert that returns a Long, and a save.
 */
package app.zennonix.db

/**
 * Suspend-style storage for ZennonixDeviceInfo records; insertDeviceInfo returns a Long.
 */
interface DeviceInfoRepository {
    suspend fun getDeviceInfo(): ZennonixDeviceInfo?

    suspend fun getDeviceInfoForId(id: String): ZennonixDeviceInfo?

    suspend fun getDeviceInfoForRowId(rowId: Int): ZennonixDeviceInfo?

    suspend fun getStoredUuid(): String?

    suspend fun insertDeviceInfo(zennonixDeviceInfo: ZennonixDeviceInfo): Long

    suspend fun saveDeviceInfo(zennonixDeviceInfo: ZennonixDeviceInfo)
}
