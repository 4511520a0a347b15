package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.crash.CrashHandler;

/**
 * Backs getKeyStore. It wraps the handler captured when the locator class loaded, not whichever
 * handler is current.
 */
final class AuthStoreFactory extends Lambda<CrashHandler> implements Function0<CrashHandler> {
    public static final AuthStoreFactory instance = new AuthStoreFactory();

    @Override
    public final CrashHandler invoke() {
        return new CrashHandler(ZennonixServiceLocator.getDefaultHandler());
    }

    AuthStoreFactory() {
        super(0);
    }
}
