/*
 * Reads the engagement manager from the service locator singleton on each invoke; ZennonixModule's
 * lazy field calls it at most once per module instance and caches the result.
 */
package app.analytics.core;

import app.core.ZennonixServiceLocator;
import engagement.EngagementManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy supplier of the locator's engagement manager, used by ZennonixModule.
 */
final class EngagementManagerProvider extends Lambda<EngagementManager> implements Function0<EngagementManager> {
    public static final EngagementManagerProvider INSTANCE = new EngagementManagerProvider();

    EngagementManagerProvider() {
        super(0);
    }

    @Override
    public final EngagementManager invoke() {
        return ZennonixServiceLocator.instance.getEngagementManager();
    }
}
