/*
 * Mutable holder for one stored user; rowId stays 0 until a read sets it, and UserDaoImpl leaves
 * rowId out of the written values while it is 0.
 */
package user

/**
 * A row of the ZennonixUserInfo table.
 */
class UserEntry(var userId: String, val appVersionId: String, val fromOldSDK: Boolean) {
    var rowId: Int = 0
    var rsaPublicKey: String = ""
    var refreshToken: String = ""
    var isSynced: Boolean = false
    var isReady: Boolean = true
    var isActive: Boolean = false
    var loggedIn: Boolean = false
    var pendingCount: Int = -1
}
