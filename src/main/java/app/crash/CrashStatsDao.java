package app.crash;

import java.util.List;

import w3.s_2;

/**
 * Room-style access to the CrashStats table; every method suspends through the continuation.
 */
public interface CrashStatsDao {
    Object deleteByRowIds(List<Integer> list, a4.d_2<? super s_2> continuation);

    Object deleteSessionsBefore(long sessionStartTime, a4.d_2<? super s_2> continuation);

    Object deleteSyncFailedFrom(int syncFailedCounter, a4.d_2<? super s_2> continuation);

    /**
     * Returns the first row for this device and user whose rowId is above afterRowId, or null when
     * none is left.
     */
    Object findNextCrash(int deviceRowId, int userRowId, int afterRowId, a4.d_2<? super CrashStats> continuation);

    Object getCount(a4.d_2<? super Integer> continuation);

    /**
     * One row per device and user pair.
     */
    Object getGroupedStats(a4.d_2<? super List<CrashStats>> continuation);

    Object incrementSyncFailedCounter(List<Integer> list, a4.d_2<? super s_2> continuation);

    Object insert(CrashStats crashStats, a4.d_2<? super Long> continuation);
}
