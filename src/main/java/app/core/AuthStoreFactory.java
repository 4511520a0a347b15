package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.crash.ZennonixUncaughtExceptionHandler;

/**
 * Backs getUncaughtExceptionHandler. It wraps the handler captured when the locator class
 * loaded, not whichever handler is current.
 */
final class AuthStoreFactory extends Lambda<ZennonixUncaughtExceptionHandler> implements Function0<ZennonixUncaughtExceptionHandler> {
    public static final AuthStoreFactory instance = new AuthStoreFactory();

    @Override
    public final ZennonixUncaughtExceptionHandler invoke() {
        return new ZennonixUncaughtExceptionHandler(ZennonixServiceLocator.getDefaultHandler());
    }

    AuthStoreFactory() {
        super(0);
    }
}
