/*
 * Hands back a Context whose resources resolve against the locale from ModuleSettings, for
 * wrapping a screen's base context; a null locale returns the given context itself.
 */
package core;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives the SDK's screens the SDK's locale when one is set.
 */
public final class LocaleContextHelper {
    public static final LocaleContextHelper INSTANCE = new LocaleContextHelper();

    private LocaleContextHelper() {
    }

    public Context wrap(Context context) {
        Locale locale = ModuleSettings.INSTANCE.getLocale();
        if (locale == null) {
            return context;
        }
        // Copies the configuration so the passed context's own settings stay as they were.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
