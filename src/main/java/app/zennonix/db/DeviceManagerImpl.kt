/*
 * Keeps one local record of this device's hardware, app and id details, and syncs it with the
 * Zennonix server through Retrofit. reset() runs a one-time import from the old SDK, then builds a
 * fresh snapshot and inserts it as a new row only when it differs from the stored one.
 * syncDeviceWithRetry() then works through that row in up to three phases: registering missing
 * server ids, updating an active record, and updating the anonymous device, clearing the record's
 * flags as each phase succeeds. A single mutex runs reset and sync one at a time, and bearer
 * tokens are read from and written to JwtManager under the device or anonymous id.
 */
package app.zennonix.db

import android.content.Context
import android.content.SharedPreferences
import app.analytics.core.ZennonixModule
import app.analytics.core.buildJwtBody
import app.analytics.core.encryptRsa
import app.analytics.core.getAaid
import app.analytics.core.getAppReleaseVersionId
import app.analytics.core.getAppVersionId
import app.analytics.core.getApid
import app.analytics.core.getCurrentTime
import app.analytics.core.getDeviceName
import app.analytics.core.getDeviceType
import app.analytics.core.getDisplayMetrics
import app.analytics.core.getFrameworkId
import app.analytics.core.getMapId
import app.analytics.core.getNetworkOperator
import app.analytics.core.getOsVersion
import app.analytics.core.getPlatformId
import app.analytics.core.getRsaKey
import app.analytics.core.getTimeZone
import app.analytics.core.getTotalMemory
import app.analytics.core.getTotalStorage
import app.analytics.core.getVersionCode
import app.analytics.core.getVersionName
import app.analytics.core.isNetworkConnected
import app.jwt.JwtManager
import com.zoho.apptics.core.AppticsDB
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import migration.DeviceMigrator
import app.network2.SyncResult
import app.network2.ZennonixApi
import retrofit2.Retrofit
import user.UserEntry
import java.util.UUID

/**
 * Implements DeviceSyncer; deviceRowId and the mutex are the state shared between reset() and
 * syncDeviceWithRetry().
 */
class DeviceManagerImpl(
    private val context: Context,
    private val retrofit: Retrofit,
    private val zennonixDb: AppticsDB,
    private val jwtManager: JwtManager,
    private val trackingState: SyncStatus,
    private val migration: DeviceMigrator,
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DeviceSyncer {
    /**
     * Stays -1 until the first reset() coroutine finishes, so getDeviceRowId() can return -1 right
     * after reset() is called.
     */
    private var deviceRowId = -1
    /**
     * Held for the whole of reset() and each syncDeviceWithRetry(), so a sync never reads a row
     * while reset is still inserting it.
     */
    private val mutex = Mutex()

    fun setDeviceRowId(value: Int) {
        deviceRowId = value
    }

    override fun reset() {
        // Returns at once and does its work in a new scope, so callers cannot wait for it or see
        // its failures.
        CoroutineScope(dispatcher).launch {
            mutex.withLock {
                // The flag is written with the synchronous commit only after the migration
                // returns, so if the migration throws, the flag stays unset and the next reset()
                // tries again.
                if (!preferences.getBoolean("isMigratedFromOldSDK", false)) {
                    migrateFromOldSdk()
                    preferences.edit().putBoolean("isMigratedFromOldSDK", true).commit()
                }
                // The uuid comes from the persisted random id, so two snapshots differ only when
                // device or app details have changed.
                val info = buildDefaultDeviceInfo(context)
                val records = getDeviceInfo()
                // An equal stored record only has its row id reused; nothing is inserted and its
                // ready/active flags are left as they are.
                if (records != null && records == info) {
                    setDeviceRowId(records.rowId)
                    return@launch
                }
                // Device info is missing or has changed: a new record is stored, keeping the known ids.
                info.apply {
                    // ready asks syncDevice for the anonymous update phase and active for the
                    // register/update phase.
                    ready = true
                    active = true
                }
                // A change in app version code or name clears the sync-required flag in
                // ZennonixModule.
                if (records != null && (records.appVersionCode != info.appVersionCode || records.appVersionName != info.appVersionName)) {
                    ZennonixModule.setVersionArchived(false)
                }
                // Carrying the server ids over makes syncDevice update the known device; with no
                // earlier record both ids are empty, and syncDevice takes its registration branch.
                info.deviceId = records?.deviceId ?: ""
                info.anonymousId = records?.anonymousId ?: ""
                val localId = insertDeviceInfo(info)
                // The database returns a Long row id, which is narrowed to Int here.
                setDeviceRowId(localId.toInt())
            }
        }
    }

    override suspend fun getDeviceInfo(): ZennonixDeviceInfo? {
        return withContext(dispatcher) {
            zennonixDb.deviceInfoRepository.getDeviceInfo()
        }
    }

    override suspend fun getDeviceInfoForRowId(localDeviceId: Int): ZennonixDeviceInfo? {
        return withContext(dispatcher) {
            zennonixDb.deviceInfoRepository.getDeviceInfoForRowId(localDeviceId)
        }
    }

    override suspend fun syncDeviceWithRetry(localDeviceId: Int): SyncResult {
        return withContext(dispatcher) {
            mutex.withLock {
                // Zero means the current stored record: with a stored row 5,
                // syncDeviceWithRetry(0) syncs row 5. If there is no record, a failure result is
                // returned without any network call.
                val id = if (localDeviceId != 0) localDeviceId else getDeviceInfo()?.rowId
                    ?: return@withLock SyncResult.FACTORY.failure()
                val result = syncDevice(
                    id,
                    false,
                )
                // Only one retry is made, and its result is returned even if the token has expired
                // again.
                if (result.status == SyncResult.ResultStatus.SESSION_TOKEN_EXPIRED) {
                    syncDevice(
                        id,
                        true // Retry once with a refreshed session token
                    )
                } else {
                    result
                }
            }
        }
    }

    override fun getDeviceRowId() = deviceRowId

    /**
     * Phases run in order on one row: if a server id is missing, it registers and returns.
     * Otherwise an active record is updated, and then a ready record gets the anonymous update.
     * Each phase saves the row after it succeeds.
     */
    private suspend fun syncDevice(
        localDeviceId: Int,
        refreshToken: Boolean,
    ): SyncResult {
        return withContext(dispatcher) {
            val deviceInfo = zennonixDb.deviceInfoRepository.getDeviceInfoForRowId(localDeviceId)
                ?: return@withContext SyncResult.FACTORY.failure()
            if (deviceInfo.deviceId.isNullOrEmpty() || deviceInfo.anonymousId.isNullOrEmpty()) {
                if (!context.isNetworkConnected()) {
                    return@withContext SyncResult.FACTORY.failure()
                }
                // Captured before the request, because applyResponse inside registerOrUpdateDevice
                // may replace deviceInfo.deviceId with the server's id.
                val oldId = deviceInfo.deviceId
                val token = jwtManager.getBearerToken(deviceInfo.deviceId, refreshToken)
                    ?: return@withContext SyncResult.FACTORY.failure()
                val updated = getCurrentTime()
                val result =
                    if (deviceInfo.deviceId.isNotEmpty()) {
                        registerOrUpdateDevice(
                            deviceInfo,
                            token,
                            isAuthStatusIsKnown = false,
                            ignoreLogDeviceId = true,
                        )
                    } else {
                        registerOrUpdateDevice(
                            deviceInfo,
                            token,
                            isAuthStatusIsKnown = false,
                            ignoreLogDeviceId = false,
                        )
                    }
                if (!result.isSuccess()) {
                    return@withContext result
                }
                // The opt readers give an empty string or 0 when the response lacks a key, so the
                // checks below treat absent fields as not sent.
                val newToken = result.data.optString("token")
                val newAnonymousToken = result.data.optString("anon_token")
                val anonymousIdTime = result.data.optLong("time")
                val newId = result.data.optString("deviceid")
                // A new token is stored under the device id as it is after the response. If no
                // token came but the id changed, for example from "a1" to "b2", the token held for
                // "a1" is copied to "b2".
                if (newToken.isNotEmpty()) {
                    jwtManager.addOrUpdateToken(deviceInfo.deviceId, newToken, updated, "", 0L)
                } else if (newId.isNotEmpty() && oldId.isNotEmpty()) {
                    val tokenEntry = jwtManager.getJwtInfo(oldId)
                    if (tokenEntry != null) {
                        jwtManager.addOrUpdateToken(deviceInfo.deviceId, tokenEntry.authToken, updated, "", 0L)
                    }
                }
                // The anonymous token is stored under anonymousId, linked to the device id and to
                // the server-supplied time, and only when both token and time were returned.
                if (newAnonymousToken.isNotEmpty() && anonymousIdTime != 0L) {
                    jwtManager.addOrUpdateToken(
                        deviceInfo.anonymousId,
                        newAnonymousToken,
                        updated,
                        deviceInfo.deviceId,
                        anonymousIdTime,
                    )
                }
                // Both flags are cleared, so a later sync of this row skips the update phases for
                // this snapshot.
                deviceInfo.active = false
                deviceInfo.ready = false
                zennonixDb.deviceInfoRepository.saveDeviceInfo(deviceInfo)
                return@withContext result
            }
            // Sent with the auth status known: authStatus false and loggedOut = deviceId.
            if (deviceInfo.active) {
                val token = jwtManager.getBearerToken(deviceInfo.deviceId, refreshToken)
                    ?: return@withContext SyncResult.FACTORY.failure()
                val result = registerOrUpdateDevice(
                    deviceInfo,
                    token,
                    isAuthStatusIsKnown = true,
                    ignoreLogDeviceId = false,
                )
                if (!result.isSuccess()) {
                    return@withContext result
                }
                deviceInfo.active = false
                zennonixDb.deviceInfoRepository.saveDeviceInfo(deviceInfo)
            }
            // A record with ready already cleared ends here with a failure result, even if the
            // active phase above succeeded.
            if (!deviceInfo.ready) {
                return@withContext SyncResult.FACTORY.failure()
            }
            val token = jwtManager.getBearerToken(deviceInfo.deviceId, refreshToken)
                ?: return@withContext SyncResult.FACTORY.failure()
            val result = updateAnonymousDevice(deviceInfo, token)
            // ready is cleared only on success, so a failed anonymous update is tried again on the
            // next sync.
            if (result.isSuccess()) {
                deviceInfo.ready = false
                zennonixDb.deviceInfoRepository.saveDeviceInfo(deviceInfo)
            }
            result
        }
    }

    private suspend fun updateAnonymousDevice(
        deviceInfo: ZennonixDeviceInfo,
        token: String,
    ): SyncResult {
        // Runs on Dispatchers.IO directly rather than the injected dispatcher.
        return withContext(Dispatchers.IO) {
            val deviceModel = deviceInfo.toDeviceJson().toString()
            val encryptedDevicePayload = context.buildJwtBody(deviceModel)
            // Any exception from building or executing the call, like a missing body, gives an
            // empty SyncResult() rather than a thrown error.
            runCatching {
                val authToken = "Bearer $token"
                retrofit.create(ZennonixApi::class.java).updateAnonymous(
                    authToken,
                    deviceInfo.zennonixMapId,
                    deviceInfo.zennonixApid,
                    deviceInfo.anonymousId,
                    encryptedDevicePayload,
                ).execute().body()?.string()
            }.getOrNull()?.let {
                return@withContext SyncResult(it)
            }
            return@withContext SyncResult()
        }
    }

    private suspend fun registerOrUpdateDevice(
        deviceInfo: ZennonixDeviceInfo,
        token: String,
        isAuthStatusIsKnown: Boolean = false,
        ignoreLogDeviceId: Boolean = false,
    ): SyncResult {
        return withContext(Dispatchers.IO) {
            val deviceModel = deviceInfo.toDeviceJson().toString()
            val encryptedDevicePayload = context.buildJwtBody(deviceModel)
            runCatching {
                val authToken = "Bearer $token"
                val rsa = context.encryptRsa(deviceInfo.uuid)
                // authStatus is false only when the status is known and the device id is not
                // ignored. For (known=false, ignore=true) it is true; for (false, false) it is
                // true; for (true, false) it is false.
                val authStatus = !(!ignoreLogDeviceId && isAuthStatusIsKnown)
                // The device id is sent as loggedOut whenever either flag is set; otherwise null
                // is sent.
                val loggedOut = if (ignoreLogDeviceId || isAuthStatusIsKnown) {
                    deviceInfo.deviceId
                } else {
                    null
                }
                // The retry count is read from the shared SyncStatus, which migrateFromOldSdk may
                // have set from the old session.
                val retryCount = trackingState.retryCount.toString()
                retrofit.create(ZennonixApi::class.java).registerDevice(
                    authToken,
                    deviceInfo.zennonixMapId,
                    deviceInfo.zennonixApid,
                    rsa,
                    encryptedDevicePayload,
                    authStatus,
                    retryCount,
                    loggedOut,
                ).execute().body()?.string()
            }.getOrNull()?.let {
                val result = SyncResult(it)
                if (result.isSuccess()) {
                    // On success the shared syncing flag is cleared, and the response is applied
                    // to deviceInfo. The second argument is true when the auth status was not
                    // known.
                    trackingState.isSyncing = false
                    deviceInfo.applyResponse(result.data, !isAuthStatusIsKnown)
                }
                return@withContext result
            }
            return@withContext SyncResult()
        }
    }

    private suspend fun migrateFromOldSdk() {
        withContext(Dispatchers.IO) {
            // The pair holds the old uuid first and the old server device id second.
            val deviceInfo = migration.readOldDeviceInfo()
            if (deviceInfo != null) {
                val local =
                    buildDeviceInfo(context, deviceInfo.first, deviceInfo.second).apply {
                        ready = true
                        active = true
                        // Marked ready, active and synced, so the next sync runs both update
                        // phases for the imported record.
                        synced = true
                    }
                // Registers an empty token entry under the old server id, with zero times.
                jwtManager.addOrUpdateToken(deviceInfo.second, "", 0L, "", 0L)
                zennonixDb.deviceInfoRepository.insertDeviceInfo(local) // Migrates new device from the old SDK
                val session = migration.readUserSession()
                if (session != null) {
                    // The session's third value becomes the shared retry count sent with later
                    // registrations.
                    trackingState.retryCount = session.third.toInt()
                    val token = session.first
                    val refreshToken = session.second
                    // A user row is written only when both the token and the refresh token exist.
                    if (token != null && refreshToken != null) {
                        val user = UserEntry(token, context.getAppVersionId(), true).apply {
                            this.refreshToken = refreshToken
                            this.loggedIn = true
                        }
                        jwtManager.updateUserPrivilege(deviceInfo.second, refreshToken, "")
                        zennonixDb.userDao().insert(user)
                    }
                }
            }
            // The old data is cleared whether or not anything was found, so it is never read
            // again.
            migration.clear()
        }
    }

    /**
     * Builds the same snapshot as buildDefaultDeviceInfo, but uses the old SDK's uuid and sets the
     * old server id as deviceId.
     */
    private fun buildDeviceInfo(
        context: Context,
        uuid: String,
        serverId: String
    ): ZennonixDeviceInfo {
        val deviceName = getDeviceName()
        val deviceType = context.getDeviceType().name
        val appVersionCode = context.getVersionCode()
        val appVersionName = context.getVersionName()
        val carrier = context.getNetworkOperator()
        val timeZone = context.getTimeZone()
        val ram = context.getTotalMemory()
        val rom = getTotalStorage()
        val height = context.getDisplayMetrics().heightPixels.toString()
        val width = context.getDisplayMetrics().widthPixels.toString()
        val plistId = context.getAppVersionId()
        val pvId = context.getAppReleaseVersionId()
        val aaid = context.getAaid()
        val apid = context.getApid()
        val mapId = context.getMapId()
        val rsaKey = context.getRsaKey()
        val platformId = context.getPlatformId()
        val framework = context.getFrameworkId()
        val osVersion = getOsVersion()
        // Arguments are positional: version name comes before version code, and width before
        // height, so any change must keep this order.
        return ZennonixDeviceInfo(
            uuid,
            deviceName,
            deviceType,
            appVersionName,
            appVersionCode,
            carrier,
            timeZone,
            ram,
            rom,
            osVersion,
            width,
            height,
            plistId,
            pvId,
            platformId,
            framework,
            aaid,
            apid,
            mapId,
            rsaKey
        ).apply {
            deviceId = serverId
        }
    }

    /**
     * Leaves deviceId and anonymousId at the values the constructor gives them; reset() sets both
     * afterwards.
     */
    private fun buildDefaultDeviceInfo(
        context: Context,
    ): ZennonixDeviceInfo {
        val uuid = getOrCreateRandomId()
        val deviceName = getDeviceName()
        val deviceType = context.getDeviceType().name
        val appVersionCode = context.getVersionCode()
        val appVersionName = context.getVersionName()
        val carrier = context.getNetworkOperator()
        val timeZone = context.getTimeZone()
        val ram = context.getTotalMemory()
        val rom = getTotalStorage()
        val height = context.getDisplayMetrics().heightPixels.toString()
        val width = context.getDisplayMetrics().widthPixels.toString()
        val plistId = context.getAppVersionId()
        val pvId = context.getAppReleaseVersionId()
        val aaid = context.getAaid()
        val apid = context.getApid()
        val mapId = context.getMapId()
        val rsaKey = context.getRsaKey()
        val platformId = context.getPlatformId()
        val framework = context.getFrameworkId()
        val osVersion = getOsVersion()
        return ZennonixDeviceInfo(
            uuid,
            deviceName,
            deviceType,
            appVersionName,
            appVersionCode,
            carrier,
            timeZone,
            ram,
            rom,
            osVersion,
            width,
            height,
            plistId,
            pvId,
            platformId,
            framework,
            aaid,
            apid,
            mapId,
            rsaKey
        )
    }

    private fun getOrCreateRandomId(): String {
        val storedId = preferences.getString("randomId", null)
        if (storedId != null) return storedId
        val newId = UUID.randomUUID().toString()
        // Written with asynchronous apply, but the new id is returned at once, so the current
        // reset uses it either way.
        preferences.edit().putString("randomId", newId).apply()
        return newId
    }

    /**
     * Returns the row id of the inserted record, which reset() stores with setDeviceRowId.
     */
    private suspend fun insertDeviceInfo(deviceInfo: ZennonixDeviceInfo): Long {
        return withContext(dispatcher) {
            zennonixDb.deviceInfoRepository.insertDeviceInfo(deviceInfo)
        }
    }
}
