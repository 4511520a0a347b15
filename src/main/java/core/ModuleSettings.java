/*
 * A singleton the settings screen reads; every getter forwards on each call to the module's static
 * state or to the service locator, so nothing is cached here.
 */
package core;

import java.util.Locale;

import app.analytics.core.ZennonixModule;
import app.core.ZennonixServiceLocator;
import device.LocalStore;

/**
 * What the analytics settings screen shows: the SDK's locale, whether the check box is offered
 * (the anonymity type; 0 hides it), the theme (0 keeps the manifest's) and the tracking state.
 */
public final class ModuleSettings {
    public static final ModuleSettings INSTANCE = new ModuleSettings();

    private ModuleSettings() {
    }

    public Locale getLocale() {
        return ZennonixModule.getLocale();
    }

    public int getCheckBoxMode() {
        return ZennonixModule.getAnonymityType();
    }

    public int getThemeRes() {
        return 0;
    }

    /**
     * The same getLocalSource() that syncStats checks, so a tracking state written through it
     * governs the next sync.
     */
    public LocalStore getTrackingSettings() {
        return ZennonixServiceLocator.instance.getLocalSource();
    }
}
