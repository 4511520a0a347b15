/*
 * Refreshes a device's JWT against the server and saves the new token. refreshToken drives the
 * flow: getRefreshTokenRequestBody builds the JSON body, and sendTokenRequest posts it through
 * Retrofit. processResponse then picks the anonymous or normal token and writes it to the JwtInfo
 * row. The body comes from the session token inside the stored JWT, or from the stored UUID via
 * deviceInfoRequest when there is no token or its session token cannot be decrypted. The same
 * JwtInfo object is changed and saved along the way, so its authToken at any moment decides which
 * body shape the next build produces.
 */
package app.jwt

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import app.analytics.core.buildJwtBody
import app.analytics.core.decryptRsa
import app.analytics.core.encryptRsa
import app.analytics.core.getAaid
import app.analytics.core.getApid
import app.analytics.core.getAppVersionId
import app.analytics.core.getCurrentTime
import app.analytics.core.getMapId
import app.core.ZennonixServiceLocator
import app.network2.SyncResult
import app.network2.ZennonixApi
import com.zoho.apptics.core.AppticsDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit

class TokenRefresher(@SuppressLint("StaticFieldLeak") private val context: Context, private val zennonixDB: AppticsDB, private val retrofit: Retrofit) {
    fun sendTokenRequest(requestBody: JSONObject): SyncResult {
        // Any exception while building or sending the request ends in SyncResult.FACTORY.failure(), so
        // callers always get a result.
        return kotlin.runCatching {
            val requestQuery = retrofit.create(ZennonixApi::class.java)
            val mapId = context.getMapId()
            val apId = context.getApid()
            val jwtBody = context.buildJwtBody(requestBody.toString())
            val response = requestQuery.getBearerToken(mapId, apId, jwtBody).execute()
            return if (response.isSuccessful) {
                // A non-2xx response is not turned into failure(); its error body text is wrapped
                // the same way as a success body, so the caller can inspect it.
                SyncResult(response.body()?.string())
            }else {
                 SyncResult(response.errorBody()?.string())
            }
        }.getOrNull() ?: SyncResult.FACTORY.failure()
    }

    /**
     * Returns null on any exception, and when the UUID fallback has no data. An exception here
     * includes a stored token with no second dot-separated segment, or a payload without
     * sessionToken.
     */
    internal suspend fun getRefreshTokenRequestBody(deviceInfo: JwtInfo): JSONObject? = withContext(Dispatchers.IO) {
        val requestModel = JSONObject()
        kotlin.runCatching {
            requestModel.put("appversionid", context.getAppVersionId())
            requestModel.put("aaid", context.getAaid())

            if (deviceInfo.authToken != "") {
                // The session token is read from the payload part of the stored JWT
                val payload = JSONObject(String(Base64.decode(deviceInfo.authToken.split(".")[1], Base64.DEFAULT)))
                val sessionToken = context.decryptRsa(payload.getString("sessionToken"))
                // A session token that cannot be decrypted switches to the UUID-based body built
                // by deviceInfoRequest.
                if (sessionToken == null) {
                    return@withContext deviceInfoRequest(deviceInfo, requestModel) ?: return@withContext null
                }
                requestModel.put("sessionToken", context.encryptRsa(sessionToken))
                // Anonymous devices send the mapped id as deviceid and their own id as
                // anondeviceid, together with the anonymous id time.
                if (deviceInfo.isAnonymous) {
                    requestModel.put("deviceid", deviceInfo.mappedIdForRefresh)
                    requestModel.put("anondeviceid", deviceInfo.deviceId)
                    requestModel.put("time", deviceInfo.anonymousIdTime)
                } else {
                    requestModel.put("deviceid", deviceInfo.deviceId)
                    val apIds = deviceInfo.mappedUserIds
                    // Every mapped user id is sent here, unlike deviceInfoRequest, which filters
                    // them.
                    if (apIds.isNotEmpty()) {
                        val userIds = JSONArray()
                        for (id in apIds) {
                            userIds.put(id)
                        }
                        requestModel.put("userids", userIds)
                    }
                }
                return@withContext requestModel
            } else {
                return@withContext deviceInfoRequest(deviceInfo, requestModel) ?: return@withContext null
            }
        }.getOrElse {
            return@withContext null
        }
    }

    private suspend fun deviceInfoRequest(deviceInfo: JwtInfo, requestModel: JSONObject): JSONObject? {
        val deviceInfoRepository = zennonixDB.deviceInfoRepository
        // The result is only checked for presence. With no stored device info for the id, or no
        // stored UUID, the body cannot be built and null is returned.
        deviceInfoRepository.getDeviceInfoForId(if (deviceInfo.isAnonymous) deviceInfo.mappedIdForRefresh else deviceInfo.deviceId ) ?: return null
        val persistentUuid = zennonixDB.deviceInfoRepository.getStoredUuid()
        persistentUuid ?: return null
        requestModel.put("uuid", context.encryptRsa(persistentUuid))
        if (deviceInfo.isAnonymous) {
            requestModel.put("deviceid", deviceInfo.mappedIdForRefresh)
            requestModel.put("anondeviceid", deviceInfo.deviceId)
            requestModel.put("time", deviceInfo.anonymousIdTime)
        } else {
            requestModel.put("deviceid", deviceInfo.deviceId)
            val apIds = deviceInfo.mappedUserIds
            if (apIds.isNotEmpty()) {
                val userIds = JSONArray()
                for (id in apIds) {
                    // Only ids whose user exists and is not active are kept, and if none remain,
                    // userids is left out. Example: for ids ["7","9"], where 7 is inactive and 9
                    // is active, the body gets userids ["7"].
                    val trackedUser = ZennonixServiceLocator.instance.getUserManager().getUserByUserId(id)
                    if(trackedUser != null && trackedUser.isActive.not()) userIds.put(id)
                }
                if (userIds.length() > 0)
                    requestModel.put("userids", userIds)
            }
        }
        return requestModel
    }

    internal suspend fun processResponse(syncResult: SyncResult, deviceInfo: JwtInfo): String? = withContext(Dispatchers.IO) {
        if (!syncResult.isSuccess) return@withContext null
        // optString yields "" when the key is absent, so a success without the expected key
        // returns "" and leaves the stored row untouched.
        val token = if (deviceInfo.isAnonymous) {
            syncResult.data.optString("anon_token")
        }else{
            syncResult.data.optString("token")
        }
        if (token.isNotEmpty()) {
            deviceInfo.fetchedTimeInMillis = getCurrentTime()
            deviceInfo.authToken = token
            zennonixDB.jwtInfoDao().update(deviceInfo)
        }

        token
    }

    suspend fun refreshToken(deviceInfo: JwtInfo): String? = withContext(Dispatchers.IO) {
        val requestBody = getRefreshTokenRequestBody(deviceInfo) ?: return@withContext null
        // The token is cleared and saved before the call. Any body rebuilt below, and any later
        // refresh after a failure, therefore takes the UUID path, because authToken is now empty.
        deviceInfo.authToken = ""
        zennonixDB.jwtInfoDao().update(deviceInfo)
        var result = sendTokenRequest(requestBody)
        if(result.status == SyncResult.ResultStatus.INVALID_DATA){
            var userRemoved = false
            // toLong only screens out non-numeric ids. For ["42","abc"], "abc" throws and is
            // skipped, 42 is removed and userRemoved becomes true. Exceptions from removeUser are
            // swallowed as well.
            for(apId in deviceInfo.mappedUserIds){
                try {
                    apId.toLong()
                    ZennonixServiceLocator.instance.getUserManager().removeUser(apId)
                    userRemoved = true
                }catch (e: Exception){}
            }
            // Retry once with a fresh request body after users were removed
            if(userRemoved) {
                result = sendTokenRequest(getRefreshTokenRequestBody(deviceInfo) ?: return@withContext null)
                return@withContext processResponse(result, deviceInfo)
            }
        }
        // An expired refresh token gets one more attempt, and its rebuilt body uses the UUID
        // because authToken was cleared above.
        if (result.status == SyncResult.ResultStatus.REFRESH_TOKEN_EXPIRED) {
            result = sendTokenRequest(getRefreshTokenRequestBody(deviceInfo) ?: return@withContext null)
        }
        processResponse(result, deviceInfo)
    }
}
