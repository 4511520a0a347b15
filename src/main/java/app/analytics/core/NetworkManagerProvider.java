/*
 * Zero-argument supplier that returns the service locator's sync manager on each invoke;
 * ZennonixModule wraps it in a lazy field, so the lookup happens on first access.
 */
package app.analytics.core;

import app.core.ZennonixServiceLocator;
import app.feedback.db.SyncManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NetworkManagerProvider extends Lambda<SyncManager> implements Function0<SyncManager> {
    public static final NetworkManagerProvider INSTANCE = new NetworkManagerProvider();

    NetworkManagerProvider() {
        super(0);
    }

    @Override
    public final SyncManager invoke() {
        return ZennonixServiceLocator.instance.getSyncManager();
    }
}
