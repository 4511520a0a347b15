/*
 * Keeps one JwtInfo record per device id in the AppticsDB jwtInfo table and hands out bearer
 * tokens from it. getBearerToken does not write to the table. Stored tokens are written through
 * addOrUpdateToken, and updateUserPrivilege changes records that already exist.
 */
package app.jwt

import app.analytics.core.getCurrentTime
import com.zoho.apptics.core.AppticsDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ZennonixJwtManagerImpl(
    private val zennonixDB: AppticsDB,
    private val freshTokenGenerator: FreshTokenGenerator,
    private val tokenRefresher: TokenRefresher
) : JwtManager {

    /**
     * Runs getBearerToken calls one at a time, so callers running at once cannot start parallel
     * fetches or refreshes.
     */
    private val mutex = Mutex()

    override suspend fun updateUserPrivilege(deviceId: String, userId: String, authToken: String) {
        withContext(Dispatchers.IO) {
            val jwtInfo = zennonixDB.jwtInfoDao().findByDeviceId(deviceId) ?: return@withContext
            // An unknown device and an anonymous record are both left unchanged with no error.
            if (jwtInfo.isAnonymous) return@withContext
            jwtInfo.mappedUserIds.add(userId)
            jwtInfo.authToken = authToken
            zennonixDB.jwtInfoDao().update(jwtInfo)
        }
    }

    override suspend fun addOrUpdateToken(deviceId: String, authToken:String,fetchedTimeInMillis:Long,mappedIdForRefresh:String,anonymousIdTime:Long ) {
        withContext(Dispatchers.IO) {
            val dao = zennonixDB.jwtInfoDao()
            val jwtInfo = dao.findByDeviceId(deviceId)
            if(jwtInfo == null) {
                // The fourth constructor argument is true only when mappedIdForRefresh is
                // non-empty.
                val jwtInfo = JwtInfo(deviceId,authToken,fetchedTimeInMillis,mappedIdForRefresh.isNotEmpty())
                jwtInfo.mappedIdForRefresh = mappedIdForRefresh
                jwtInfo.anonymousIdTime = anonymousIdTime
                dao.insert(jwtInfo)
            } else {
                jwtInfo.authToken = authToken
                jwtInfo.fetchedTimeInMillis = fetchedTimeInMillis
                // A zero anonymousIdTime or an empty mappedIdForRefresh means "keep the stored
                // value", so an update cannot clear these fields.
                if(anonymousIdTime != 0L) {
                    jwtInfo.anonymousIdTime = anonymousIdTime
                }
                if(mappedIdForRefresh.isNotEmpty()) {
                    jwtInfo.mappedIdForRefresh = mappedIdForRefresh
                }
                dao.update(jwtInfo)
            }

        }
    }

    override suspend fun getBearerToken(deviceId: String, forceRefresh: Boolean): String? =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val jwtInfo = zennonixDB.jwtInfoDao().findByDeviceId(deviceId)
                if (jwtInfo == null) {
                    // With no stored record, a new token is fetched, and an empty one is returned
                    // as null.
                    freshTokenGenerator.fetchToken()?.takeIf { it.isNotEmpty() }
                } else if (getCurrentTime() - jwtInfo.fetchedTimeInMillis >= 3600000L || forceRefresh) {
                    // tokens older than one hour are refreshed
                    tokenRefresher.refreshToken(jwtInfo)?.takeIf { it.isNotEmpty() }
                } else {
                    // For example, a token fetched at 1,000,000 ms is returned here until
                    // 4,600,000 ms. From then on the age reaches 3,600,000 and the refresh branch
                    // runs.
                    jwtInfo.authToken
                }
            }
        }

    /**
     * Unlike the other methods, this read runs on the caller's dispatcher and takes no lock.
     */
    override suspend fun getJwtInfo(deviceId: String): JwtInfo? {
        return zennonixDB.jwtInfoDao().findByDeviceId(deviceId)
    }
}
