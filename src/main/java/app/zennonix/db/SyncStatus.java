/*
 * Contract for sync progress: a syncing flag, a retry counter and a refresh that takes a coroutine
 * Continuation.
 */
package app.zennonix.db;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SyncStatus {
    int getRetryCount();

    boolean isSyncing();

    Object refreshStatus(Continuation<? super Unit> continuation);

    void setRetryCount(int retryCount);

    void setSyncing(boolean syncing);
}
