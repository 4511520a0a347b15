/*
 * Zero-argument supplier returning the service locator's session tracker on each invoke, wrapped
 * by ZennonixModule in a lazy field that caches it after first access.
 */
package app.analytics.core;

import app.core.ZennonixServiceLocator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import session.SessionTracker;

final class StatsStoreProvider extends Lambda<SessionTracker> implements Function0<SessionTracker> {
    public static final StatsStoreProvider INSTANCE = new StatsStoreProvider();

    StatsStoreProvider() {
        super(0);
    }

    @Override
    public final SessionTracker invoke() {
        return ZennonixServiceLocator.instance.getSessionTracker();
    }
}
