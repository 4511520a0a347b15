/*
 * Singleton that creates the crash settings through SettingsFactory on the first getSettings call
 * and returns that same instance afterwards.
 */
package zennonix.crash;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CrashSettingsHolder {
    public static final CrashSettingsHolder INSTANCE = new CrashSettingsHolder();

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * instance.
     */
    private static final Lazy<CrashSettings> settings$delegate = LazyKt.lazy(SettingsFactory.INSTANCE);

    private static final Lazy<SharedPreferences> preferences$delegate = LazyKt.lazy(PreferencesFactory.INSTANCE);

    private CrashSettingsHolder() {
        super();
    }

    public final CrashSettings getSettings() {
        return settings$delegate.getValue();
    }
}
