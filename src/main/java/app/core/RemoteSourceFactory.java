package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import jwt.JwtManagerImpl;

/**
 * The app service and the token refresher are reached through the static bridges because their
 * getters are private.
 */
final class RemoteSourceFactory extends Lambda<JwtManagerImpl> implements Function0<JwtManagerImpl> {

    public static final RemoteSourceFactory instance = new RemoteSourceFactory();

    @Override
    public final JwtManagerImpl invoke() {
        JwtManagerImpl jwtManager = new JwtManagerImpl(ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.appServiceOf(ZennonixServiceLocator.instance), ZennonixServiceLocator.syncServiceOf(ZennonixServiceLocator.instance));
        return jwtManager;
    }

    RemoteSourceFactory() {
        super(0);
    }
}
