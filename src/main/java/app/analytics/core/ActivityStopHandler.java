package app.analytics.core;

import app.crash.CrashHandler;
import coroutines.Continuation;
import engagement.EngagementManager;
import jvmrt.Checks;
import lifecycle.LifecycleDispatcher;
import lifecycle.LifecycleEvent;
import stdlib.Unit;

/**
 * When a crash occurs, dispatches ON_STOP and stops engagement tracking so the session closes
 * before the process dies.
 */
public final class ActivityStopHandler implements CrashHandler {
    private final EngagementManager engagementManager;
    private final LifecycleDispatcher lifecycleDispatcher;

    public ActivityStopHandler(EngagementManager engagementManager, LifecycleDispatcher lifecycleDispatcher) {
        Checks.checkParameterNotNull(engagementManager, "engagementManager");
        Checks.checkParameterNotNull(lifecycleDispatcher, "lifeCycleDispatcher");
        this.engagementManager = engagementManager;
        this.lifecycleDispatcher = lifecycleDispatcher;
    }

    @Override
    public Object handleCrash(Thread thread, Throwable e, Continuation<? super Unit> continuation) {
        // ON_STOP goes out before the engagement manager stops, so lifecycle observers run while
        // tracking is still active.
        lifecycleDispatcher.dispatch(LifecycleEvent.ON_STOP);
        this.engagementManager.stop();
        return Unit.INSTANCE;
    }
}
