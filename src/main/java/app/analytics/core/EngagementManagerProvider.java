package app.analytics.core;

import app.core.ZennonixServiceLocator;
import engagement.EngagementManager;
import functions.NoArgFunction;
import jvmrt.LambdaBase;

/**
 * Lazy supplier of the locator's engagement manager, used by ZennonixModule.
 */
final class EngagementManagerProvider extends LambdaBase<EngagementManager> implements NoArgFunction<EngagementManager> {
    public static final EngagementManagerProvider INSTANCE = new EngagementManagerProvider();

    EngagementManagerProvider() {
        super(0);
    }

    @Override
    public final EngagementManager invoke() {
        return ZennonixServiceLocator.INSTANCE.getEventManager();
    }
}
