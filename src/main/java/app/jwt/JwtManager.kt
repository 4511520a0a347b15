/*
 * Declares suspending token operations keyed by device id. getBearerToken returns a nullable token
 * and takes a flag that asks for a refresh.
 */
package app.jwt

/**
 * Bearer tokens of the devices, cached in the JwtInfo table.
 */
interface JwtManager {
    suspend fun updateUserPrivilege(deviceId: String, userId: String, authToken: String)

    suspend fun addOrUpdateToken(deviceId: String, authToken: String, fetchedTimeInMillis: Long, mappedIdForRefresh: String, anonymousIdTime: Long)

    suspend fun getBearerToken(deviceId: String, forceRefresh: Boolean): String?

    suspend fun getJwtInfo(deviceId: String): JwtInfo?
}
