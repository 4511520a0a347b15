package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates or opens the shared "zennonix-core" preferences file. MODE_PRIVATE keeps it readable only
 * by this app.
 */
final class PreferencesFactory extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PreferencesFactory instance = new PreferencesFactory();

    @Override
    public final SharedPreferences invoke() {
        Context context = ZennonixServiceLocator.instance.getAppContext();
        String name = "zennonix-core";
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    PreferencesFactory() {
        super(0);
    }
}
