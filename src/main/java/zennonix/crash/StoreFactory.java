/*
 * Lazy initializer for the tracker's store that asks the AnalyticsTracker singleton for its crash
 * reporter through currentStore on first access.
 */
package zennonix.crash;

import app.crash.CrashReporter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StoreFactory extends Lambda<CrashReporter> implements Function0<CrashReporter> {
    public static final StoreFactory INSTANCE = new StoreFactory();

    StoreFactory() {
        super(0);
    }

    @Override
    public final CrashReporter invoke() {
        return AnalyticsTracker.currentStore(AnalyticsTracker.INSTANCE);
    }
}
