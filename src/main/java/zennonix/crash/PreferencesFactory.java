/*
 * Lazy initializer that opens the crash settings preferences from the tracker's context.
 */
package zennonix.crash;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PreferencesFactory extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PreferencesFactory INSTANCE = new PreferencesFactory();

    PreferencesFactory() {
        // The 0 given to Lambda is the function's arity, matching Function0, which takes no
        // arguments.
        super(0);
    }

    /**
     * Opens the app-private "zennonix_crash_settings" preferences file. This runs only once, on
     * first use.
     */
    @Override
    public final SharedPreferences invoke() {
        return AnalyticsTracker.INSTANCE.getContext().getSharedPreferences("zennonix_crash_settings", Context.MODE_PRIVATE);
    }
}
