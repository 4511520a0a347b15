package com.zoho.zanalytics;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Supplies the drawables shown by the consent UI, using the configured resource ids
 * when set and the bundled defaults otherwise.
 */
public class UserConsentModel {

    /**
     * Returns the configured loading drawable, or the bundled default when none is set.
     */
    public Drawable getLoadingDrawable() {
        // -1 means no drawable is configured; any other value is used directly as a drawable
        // resource id.
        if (Singleton.instance.maxEvents != -1) {
            return Utils.getContext().getResources().getDrawable(Singleton.instance.maxEvents);
        }
        return Utils.getContext().getResources().getDrawable(R.drawable.consent_loading);
    }

    /**
     * Returns the configured error drawable, or the bundled default when none is set.
     */
    public Drawable getErrorDrawable() {
        // Same rule as the loading drawable: -1 selects the bundled default, anything else is
        // taken as a resource id.
        if (Singleton.instance.maxSessions != -1) {
            return Utils.getContext().getResources().getDrawable(Singleton.instance.maxSessions);
        }
        return Utils.getContext().getResources().getDrawable(R.drawable.consent_error);

    }
}
