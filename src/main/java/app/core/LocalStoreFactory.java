/*
 * Builds the local store behind getLocalSource from the app context, preferences and database. The
 * event, session, crash, user and device-syncer factories all receive this one cached instance.
 */
package app.core;

import device.LocalStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocalStoreFactory extends Lambda<LocalStore> implements Function0<LocalStore> {

    public static final LocalStoreFactory instance = new LocalStoreFactory();

    @Override
    public final LocalStore invoke() {
        return new LocalStore(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getPreferences(), ZennonixServiceLocator.instance.getDatabase());
    }

    LocalStoreFactory() {
        super(0);
    }
}
