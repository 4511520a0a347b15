package migration

/**
 * Reads what the old SDK left behind, once.
 */
interface DeviceMigrator {
    /**
     * The old device's uuid and server id, or null.
     */
    fun readOldDeviceInfo(): Pair<String, String>?

    /**
     * The old session's token, refresh token and retry count, or null.
     */
    fun readUserSession(): Triple<String?, String?, String>?

    fun clear()
}
