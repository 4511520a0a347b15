/*
 * Lazy initializer that builds CrashSettings from the tracker's context for CrashSettingsHolder's
 * first getSettings call.
 */
package zennonix.crash;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SettingsFactory extends Lambda<CrashSettings> implements Function0<CrashSettings> {
    public static final SettingsFactory INSTANCE = new SettingsFactory();

    SettingsFactory() {
        super(0);
    }

    @Override
    public final CrashSettings invoke() {
        return new CrashSettings(AnalyticsTracker.INSTANCE.getContext());
    }
}
