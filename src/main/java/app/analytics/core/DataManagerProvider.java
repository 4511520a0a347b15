/*
 * Zero-argument function handed to kotlin.LazyKt.lazy in ZennonixModule; each invoke returns the
 * crash reporter held by the service locator singleton, and the one INSTANCE is shared.
 */
package app.analytics.core;

import app.core.ZennonixServiceLocator;
import app.crash.CrashReporter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DataManagerProvider extends Lambda<CrashReporter> implements Function0<CrashReporter> {
    public static final DataManagerProvider INSTANCE = new DataManagerProvider();

    DataManagerProvider() {
        super(0);
    }

    @Override
    public final CrashReporter invoke() {
        return ZennonixServiceLocator.instance.getCrashReporter();
    }
}
