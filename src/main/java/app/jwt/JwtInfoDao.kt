/*
 * Declares suspending lookup, insert and update of JwtInfo records by device id.
 */
package app.jwt

interface JwtInfoDao {
    suspend fun findByDeviceId(deviceId: String): JwtInfo?

    suspend fun insert(jwtInfo: JwtInfo)

    suspend fun update(jwtInfo: JwtInfo)
}
