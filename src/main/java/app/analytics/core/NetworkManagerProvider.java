package app.analytics.core;

import app.core.ZennonixServiceLocator;
import app.feedback.db.SyncManager;
import functions.NoArgFunction;
import jvmrt.LambdaBase;

/**
 * Lazy supplier of the locator's sync manager, used for statsManager.
 */
final class NetworkManagerProvider extends LambdaBase<SyncManager> implements NoArgFunction<SyncManager> {
    public static final NetworkManagerProvider INSTANCE = new NetworkManagerProvider();

    NetworkManagerProvider() {
        super(0);
    }

    @Override
    public final SyncManager invoke() {
        return ZennonixServiceLocator.INSTANCE.getSyncManager();
    }
}
