/*
 * Builds the sync manager behind getSyncManager from the context, database, device syncer, user
 * manager and network request service. None of the other factories asks for it, so it comes into
 * being only when getSyncManager is called.
 */
package app.core;

import feedback.SyncManagerImpl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SyncManagerFactory extends Lambda<SyncManagerImpl> implements
                Function0<SyncManagerImpl> {

    public static final SyncManagerFactory instance = new SyncManagerFactory();

    @Override
    public final SyncManagerImpl invoke() {
        return new SyncManagerImpl(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.instance.getDeviceSyncer(), ZennonixServiceLocator.instance.getUserManager(), ZennonixServiceLocator.instance.getNetworkRequestService());
    }

    SyncManagerFactory() {
        super(0);
    }
}
