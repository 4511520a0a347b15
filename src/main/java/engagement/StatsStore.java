/*
 * Contract for a stats store: a synchronous clear, plus suspend-style hasStats and purge that take
 * a Kotlin Continuation.
 */
package engagement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StatsStore {
    public abstract void clear();

    public abstract Object hasStats(Continuation<? super Boolean> continuation);

    public abstract Object purge(Continuation<? super Unit> continuation);
}
