package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import user.UserManagerImpl;

/**
 * Backs getUserManager. It builds the user manager from the database, the network
 * objects, the JWT manager and the device service.
 */
final class NetworkInfoFactory extends Lambda<UserManagerImpl> implements Function0<UserManagerImpl> {
    public static final NetworkInfoFactory instance = new NetworkInfoFactory();

    @Override
    public final UserManagerImpl invoke() {
        return new UserManagerImpl(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.instance.getRetrofit(), ZennonixServiceLocator.instance.getJwtManager(), ZennonixServiceLocator.instance.getDeviceSyncer());
    }

    NetworkInfoFactory() {
        super(0);
    }
}
