package app.analytics.core;

import app.core.ZennonixServiceLocator;
import functions.NoArgFunction;
import jvmrt.LambdaBase;
import session.SessionTracker;

/**
 * Lazy supplier of the locator's session tracker, used for storeManager.
 */
final class StatsStoreProvider extends LambdaBase<SessionTracker> implements NoArgFunction<SessionTracker> {
    public static final StatsStoreProvider INSTANCE = new StatsStoreProvider();

    StatsStoreProvider() {
        super(0);
    }

    @Override
    public final SessionTracker invoke() {
        return ZennonixServiceLocator.INSTANCE.getSessionTracker();
    }
}
