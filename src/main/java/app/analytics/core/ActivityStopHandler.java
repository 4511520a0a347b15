/*
 * Acts as a crash callback that, on an uncaught exception, replays a lifecycle ON_STOP event and
 * then stops the engagement manager, in that order.
 */
package app.analytics.core;

import app.crash.CrashHandler;
import kotlin.coroutines.Continuation;
import engagement.EngagementManager;
import kotlin.jvm.internal.Intrinsics;
import lifecycle.LifecycleDispatcher;
import androidx.lifecycle.Lifecycle;
import kotlin.Unit;

public final class ActivityStopHandler implements CrashHandler {
    private final EngagementManager engagementManager;
    private final LifecycleDispatcher lifecycleDispatcher;

    public ActivityStopHandler(EngagementManager engagementManager, LifecycleDispatcher lifecycleDispatcher) {
        Intrinsics.checkNotNullParameter(engagementManager, "engagementManager");
        Intrinsics.checkNotNullParameter(lifecycleDispatcher, "lifeCycleDispatcher");
        this.engagementManager = engagementManager;
        this.lifecycleDispatcher = lifecycleDispatcher;
    }

    @Override
    public Object handleCrash(Thread thread, Throwable e, Continuation<? super Unit> continuation) {
        // Dispatching first means listeners on the dispatcher run before the engagement manager is
        // stopped.
        lifecycleDispatcher.dispatch(Lifecycle.Event.ON_STOP);
        this.engagementManager.stop();
        // Returns Unit directly without suspending, so the coroutine caller resumes at once.
        return Unit.INSTANCE;
    }
}
