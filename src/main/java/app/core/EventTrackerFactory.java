/*
 * Builds the event manager behind getEngagementManager from the context, database, network request
 * service, device syncer, user manager and local store. Each comes from a locator getter, so the
 * first call creates any of them not yet built.
 */
package app.core;

import events.EventManagerImpl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EventTrackerFactory extends Lambda<EventManagerImpl> implements Function0<EventManagerImpl> {
    public static final EventTrackerFactory instance = new EventTrackerFactory();

    @Override
    public final EventManagerImpl invoke() {
        return new EventManagerImpl(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.instance.getNetworkRequestService(), ZennonixServiceLocator.instance.getDeviceSyncer(), ZennonixServiceLocator.instance.getUserManager(), ZennonixServiceLocator.instance.getLocalSource());
    }

    EventTrackerFactory() {
        super(0);
    }
}
