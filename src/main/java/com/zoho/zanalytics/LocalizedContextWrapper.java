/*
 * Wraps a context so its resources resolve in a locale built from Singleton.engine fields whenever
 * apiKey is set.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

class LocalizedContextWrapper extends ContextWrapper {
    LocalizedContextWrapper(Context base) {
        super(base);
    }

    static ContextWrapper createLocalizedContext(Context context) {
        // With apiKey null, the given context is wrapped unchanged.
        if (Singleton.engine.apiKey != null) {
            Locale newLocale;
            // apiKey becomes the language and userId, if present, the country: "fr" and "CA" give
            // fr_CA.
            if (Singleton.engine.userId != null)
                newLocale = new Locale(Singleton.engine.apiKey, Singleton.engine.userId);
            else
                newLocale = new Locale(Singleton.engine.apiKey);
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(newLocale);
            // Resources looked up through the returned context use the new locale.
            context = context.createConfigurationContext(configuration);
        }
        return new LocalizedContextWrapper(context);
    }
}
