package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.jwt.TokenRefresher;

/**
 * Backs getTokenRefresher and feeds the JWT manager. It needs the context, the database and the
 * network object.
 */
final class SyncServiceFactory extends Lambda<TokenRefresher> implements Function0<TokenRefresher> {

    public static final SyncServiceFactory instance = new SyncServiceFactory();

    @Override
    public final TokenRefresher invoke() {
        return new TokenRefresher(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.instance.getRetrofit());
    }

    SyncServiceFactory() {
        super(0);
    }
}
