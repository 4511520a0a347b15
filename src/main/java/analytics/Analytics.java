/*
 * Exposes one shared module instance, created once through the private constructor, which reports
 * the analytics module type.
 */
package analytics;

import app.analytics.core.ZennonixModule;

/**
 * The analytics module; it is always bundled.
 */
public final class Analytics extends ZennonixModule {
    public static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    @Override
    public ZennonixModule.ModuleType getModuleType() {
        return ZennonixModule.ModuleType.ANALYTICS;
    }
}
