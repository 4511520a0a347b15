/*
 * Declares crash record operations named like those of CrashStatsDaoImpl, without insert and
 * getCount. Each one takes its continuation last, returns Object, and works with StatsRecord
 * values instead of CrashStats.
 */
package app.crash;

import java.util.List;

import w3.s_2;

public interface CrashStatsStore {
    Object deleteByRowIds(List<Integer> list, a4.d_2<? super s_2> continuation);

    Object deleteSessionsBefore(long sessionStartTime, a4.d_2<? super s_2> continuation);

    Object deleteSyncFailedFrom(int syncFailedCounter, a4.d_2<? super s_2> continuation);

    Object findNextCrash(int deviceRowId, int userRowId, int afterRowId, a4.d_2<? super StatsRecord> continuation);

    Object getGroupedStats(a4.d_2<? super List<StatsRecord>> continuation);

    Object incrementSyncFailedCounter(List<Integer> list, a4.d_2<? super s_2> continuation);
}
