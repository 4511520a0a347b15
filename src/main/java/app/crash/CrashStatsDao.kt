/*
 * Declares suspending queries over stored CrashStats rows. insert returns a Long, and
 * findNextCrash walks the rows one at a time when each call passes the last rowId seen. Rows can
 * be deleted by rowId list, by session start time or by sync-failure count.
 */
package app.crash

/**
 * Room-style access to the CrashStats table; every method suspends through the continuation.
 */
interface CrashStatsDao {
    suspend fun deleteByRowIds(list: List<Int>)

    suspend fun deleteSessionsBefore(sessionStartTime: Long)

    suspend fun deleteSyncFailedFrom(syncFailedCounter: Int)

    /**
     * Returns the first row for this device and user whose rowId is above afterRowId, or null when
     * none is left.
     */
    suspend fun findNextCrash(deviceRowId: Int, userRowId: Int, afterRowId: Int): CrashStats?

    suspend fun getCount(): Int?

    /**
     * One row per device and user pair.
     */
    suspend fun getGroupedStats(): List<CrashStats>

    suspend fun incrementSyncFailedCounter(list: List<Int>)

    suspend fun insert(crashStats: CrashStats): Long
}
