package app.analytics.core;

import app.core.ZennonixServiceLocator;
import app.crash.CrashReporter;
import functions.NoArgFunction;
import jvmrt.LambdaBase;

/**
 * Lazy supplier of the locator's tracking manager, used for dataManager.
 */
final class DataManagerProvider extends LambdaBase<CrashReporter> implements NoArgFunction<CrashReporter> {
    public static final DataManagerProvider INSTANCE = new DataManagerProvider();

    DataManagerProvider() {
        super(0);
    }

    @Override
    public final CrashReporter invoke() {
        return ZennonixServiceLocator.INSTANCE.getTrackingManager();
    }
}
