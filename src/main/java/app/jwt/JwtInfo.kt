/*
 * Holds one token record. deviceId and isAnonymous are fixed at construction; the token, fetch
 * time and mapping fields can change.
 */
package app.jwt

/**
 * One cached bearer token, keyed by the device id (or the anonymous id when isAnonymous).
 */
class JwtInfo(val deviceId: String, var authToken: String, var fetchedTimeInMillis: Long, val isAnonymous: Boolean) {
    var mappedUserIds: MutableList<String> = ArrayList()
    var mappedIdForRefresh: String = ""
    var anonymousIdTime: Long = 0L
}
