/*
 * Declares the storage operations for engagement stats rows; every method takes a Kotlin
 * Continuation and returns Object, the Java form of a Kotlin suspend function, so Kotlin callers
 * suspend and receive the typed result.
 */
package engagement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EngagementDao {
    Object getPreviousById(int id, Continuation<? super EngagementStats> continuation);

    Object insert(EngagementStats engagementStats, Continuation<? super Unit> continuation);

    Object deleteBeforeSessionStart(long sessionStartTime, Continuation<? super Unit> continuation);

    Object getLatest(Continuation<? super EngagementStats> continuation);

    Object incrementSyncFailedCounter(int id, Continuation<? super Unit> continuation);

    Object deleteById(int id, Continuation<? super Unit> continuation);

    Object deleteFailedSyncs(int limit, Continuation<? super Unit> continuation);

    Object count(Continuation<? super Integer> continuation);
}
