/*
 * Builds the device syncer behind getDeviceSyncer, which the event, crash, session, sync, config,
 * user-manager and data-store factories all take. Its arguments reach Retrofit, the database, the
 * JWT manager, local store, device migrator and preferences, so one first call can build most of
 * the lower graph.
 */
package app.core;

import app.zennonix.db.DeviceManagerImpl;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Lambda;

final class SyncRepositoryFactory extends Lambda<DeviceManagerImpl> implements Function0<DeviceManagerImpl> {

    public static final SyncRepositoryFactory instance = new SyncRepositoryFactory();

    @Override
    public final DeviceManagerImpl invoke() {
        // The eighth argument is the default dispatcher, Dispatchers.IO
        return new DeviceManagerImpl(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getRetrofit(), ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.instance.getJwtManager(), ZennonixServiceLocator.instance.getLocalSource(), ZennonixServiceLocator.instance.getDeviceMigrator(), ZennonixServiceLocator.instance.getPreferences(), Dispatchers.getIO());
    }

     SyncRepositoryFactory() {
        super(0);
    }
}
