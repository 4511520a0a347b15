/*
 * Runs a caller-built Retrofit call on the IO dispatcher with the device, bearer token and current
 * user it gathers, turning every outcome, exceptions included, into a SyncResult.
 */
package network

import app.jwt.JwtManager
import app.network2.NetworkRequestService
import app.network2.SyncResult
import app.zennonix.db.DeviceSyncer
import app.zennonix.db.ZennonixDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import user.UserEntry
import user.UserManager

/**
 * Sends one authorised request: the device is registered first when it has no server id yet, and
 * an expired session token is refreshed once.
 */
class DataStoreImpl(
    private val retrofit: Retrofit,
    private val jwtManager: JwtManager,
    private val deviceSyncer: DeviceSyncer,
    private val userManager: UserManager,
) : NetworkRequestService {
    override suspend fun makeNetworkRequestWithAuth(
        requestCode: Int,
        retryCount: Int,
        call: suspend (Retrofit, String, ZennonixDeviceInfo, UserEntry?) -> Call<ResponseBody>,
    ): SyncResult = withContext(Dispatchers.IO) {
        var device = deviceSyncer.getDeviceInfo() ?: return@withContext SyncResult.FACTORY.failure()
        // An empty deviceId triggers one syncDeviceWithRetry and a fresh read; if it is still
        // empty the request fails rather than going out without it.
        if (device.deviceId.isEmpty()) {
            deviceSyncer.syncDeviceWithRetry()
            device = deviceSyncer.getDeviceInfo() ?: return@withContext SyncResult.FACTORY.failure()
            if (device.deviceId.isEmpty()) return@withContext SyncResult.FACTORY.failure()
        }
        val user = userManager.getCurrentUser()
        val result = send(call, device, user, false)
        // The second result is returned whatever it is, so a token still expired after the refresh
        // reaches the caller as that status.
        if (result.status == SyncResult.ResultStatus.SESSION_TOKEN_EXPIRED) send(call, device, user, true) else result
    }

    private suspend fun send(
        call: suspend (Retrofit, String, ZennonixDeviceInfo, UserEntry?) -> Call<ResponseBody>,
        device: ZennonixDeviceInfo,
        user: UserEntry?,
        forceRefresh: Boolean,
    ): SyncResult {
        val token = jwtManager.getBearerToken(device.deviceId, forceRefresh) ?: return SyncResult.FACTORY.failure()
        return runCatching {
            // execute() blocks, which is acceptable here because the caller's withContext has
            // already moved onto Dispatchers.IO.
            val response = call(retrofit, token, device, user).execute()
            // SyncResult gets the body text on success or the error body otherwise, either of
            // which may be null; any exception while executing or reading becomes a failure.
            SyncResult(if (response.isSuccessful) response.body()?.string() else response.errorBody()?.string())
        }.getOrElse { SyncResult.FACTORY.failure() }
    }
}
