/*
 * Stores and reads user records through the user DAO and registers a user with the server.
 * syncUserWithRetry holds a mutex while it calls syncUser, which checks the stored row, network
 * and device info, gets a bearer token, and calls registerUser. On success it saves the returned
 * user id on the row and passes the newest token to the JWT manager. pendingCounter is filled in
 * by a background coroutine at construction, so it reads -1 until that load ends or when there is
 * no current user.
 */
package user

import android.content.Context
import app.analytics.core.buildJwtBody
import app.analytics.core.encryptRsa
import app.analytics.core.isNetworkConnected
import app.zennonix.db.DeviceSyncer
import app.network2.SyncResult
import app.network2.ZennonixApi
import app.jwt.JwtManager
import com.zoho.apptics.core.AppticsDB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Retrofit
import java.util.concurrent.atomic.AtomicInteger

internal class UserManagerImpl(
    private val context: Context,
    private val zennonixDB: AppticsDB,
    private val retrofit: Retrofit,
    private val zennonixJwtManager: JwtManager,
    private val zennonixDeviceManager: DeviceSyncer
) : UserManager {

    /**
     * Lets only one sync run at a time, and keeps each first attempt and its retry together so no
     * other sync can run between them.
     */
    private val syncMutex = Mutex()
    /**
     * -1 means no current user, or the load started in init has not finished yet.
     */
    override var pendingCounter = AtomicInteger(-1)
        private set

    init {
        // Seeds the counter from the stored current user, or -1 when there is none
        CoroutineScope(Dispatchers.IO).launch {
            val currentUser = getCurrentUser()
            pendingCounter.set(currentUser?.pendingCount ?: -1)
        }
    }

    override suspend fun getUserByUserId(userId: String): UserEntry? =
        zennonixDB.userDao().getByUserId(userId)

    override suspend fun getUserByRowId(rowId: Int): UserEntry? =
        zennonixDB.userDao().getByRowId(rowId)

    override suspend fun getCurrentUser(): UserEntry? = withContext(Dispatchers.IO) {
        return@withContext zennonixDB.userDao().getCurrent()
    }

    /**
     * Does nothing when no row has this userId.
     */
    override suspend fun markUserIdAsObtainedFromOldSDK(userId: String) {
        withContext(Dispatchers.IO) {
            val user = zennonixDB.userDao().getByUserId(userId)
            if (user != null) {
                user.isReady = true
                zennonixDB.userDao().update(user)
            }
        }
    }

    override suspend fun removeUser(userId: String) {
        withContext(Dispatchers.IO) {
            zennonixDB.userDao().getByUserId(userId)?.let { zennonixDB.userDao().delete(it) }
        }
    }

    /**
     * Retries at most once, and only on SESSION_TOKEN_EXPIRED. The retry passes forceRetry = true
     * to getBearerToken. Any other status is returned as it is.
     */
    override suspend fun syncUserWithRetry(rowId: Int): SyncResult = withContext(Dispatchers.IO) {
        syncMutex.withLock {
            var result = syncUser(rowId)

            // An expired session token gets one more attempt with a freshly fetched token
            if (result.status == SyncResult.ResultStatus.SESSION_TOKEN_EXPIRED) {
                result = syncUser(rowId, forceRetry = true)
            }
            result
        }
    }

    private suspend fun syncUser(rowId: Int, forceRetry: Boolean = false): SyncResult =
        withContext(Dispatchers.IO) {
            val userItem = getUserByRowId(rowId) ?: return@withContext SyncResult.FACTORY.failure()

            val userId = userItem.userId
            val rsaPublicKey = userItem.rsaPublicKey
            val versionId = userItem.appVersionId

            // A row that already has a userId but is not synced fails here. Rows with an empty
            // userId, and synced rows, go on.
            if (userId.isNotEmpty() && !userItem.isSynced) {
                return@withContext SyncResult.FACTORY.failure()
            }

            if (!context.isNetworkConnected()) {
                return@withContext SyncResult.FACTORY.failure()
            }

            val deviceInfo = zennonixDeviceManager.getDeviceInfo()
                ?: return@withContext SyncResult.FACTORY.failure()

            if (deviceInfo.deviceId.isEmpty()) {
                return@withContext SyncResult.FACTORY.failure()
            }

            // forceRetry is only passed on from syncUserWithRetry's second attempt.
            val authToken = zennonixJwtManager.getBearerToken(deviceInfo.deviceId, forceRetry)
                ?: return@withContext SyncResult.FACTORY.failure()

            val json = JSONObject()
            json.put("status", 1)
            json.put("appversionid", versionId)

            val data = context.buildJwtBody(json.toString())

            // Any exception from creating the service or running the call becomes null, which
            // gives a failure below. Error bodies are read too, so the server's error payload
            // reaches SyncResult instead of being dropped.
            val responseString = runCatching {
                val service = retrofit.create(ZennonixApi::class.java)
                val response = service.registerUser(
                    "Bearer $authToken",
                    deviceInfo.zennonixMapId,
                    deviceInfo.zennonixApid,
                    context.encryptRsa(rsaPublicKey),
                    deviceInfo.deviceId,
                    data,
                    null
                ).execute()

                if (response.isSuccessful) {
                    response.body()?.string()
                } else {
                    response.errorBody()?.string()
                }
            }.getOrNull()

            if (responseString == null) {
                return@withContext SyncResult.FACTORY.failure()
            }

            val result = SyncResult(responseString)

            // An unsuccessful result is returned unchanged, which lets syncUserWithRetry see its
            // status, for example a session token expiry.
            if (!result.isSuccess) {
                return@withContext result
            }

            // isReady is cleared after a fresh server registration. markUserIdAsObtainedFromOldSDK
            // sets it to true instead.
            userItem.userId = result.data.getString("userid")
            userItem.isReady = false

            // Uses the token from the response if the server sent one; otherwise keeps the bearer
            // token this request was made with.
            val latestToken = if (result.data.has("token")) {
                result.data.getString("token")
            } else {
                authToken
            }

            zennonixJwtManager.updateUserPrivilege(
                deviceId = deviceInfo.deviceId, userId = userItem.userId, authToken = latestToken
            )

            // The row is saved only on this success path, after the privilege update.
            zennonixDB.userDao().update(userItem)
            return@withContext result
        }
}
