/*
 * Builds the session tracker behind getSessionTracker from the context, preferences, device
 * syncer, user manager, local store and network request service. UserRepositoryFactory asks for
 * this tracker, so building the user repository also builds it.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import session.SessionTrackerImpl;

final class SessionStoreFactory extends Lambda<SessionTrackerImpl> implements Function0<SessionTrackerImpl> {

    public static final SessionStoreFactory instance = new SessionStoreFactory();

    @Override
    public final SessionTrackerImpl invoke() {
        return new SessionTrackerImpl(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getPreferences(), ZennonixServiceLocator.instance.getDeviceSyncer(), ZennonixServiceLocator.instance.getUserManager(), ZennonixServiceLocator.instance.getLocalSource(), ZennonixServiceLocator.instance.getNetworkRequestService());
    }

    SessionStoreFactory() {
        super(0);
    }
}
