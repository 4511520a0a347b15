package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import jwt.AppService;

/**
 * Uses the shared context and network object. JwtManagerImpl reaches it through appServiceOf.
 */
final class AppServiceFactory extends Lambda<AppService> implements Function0<AppService> {

    public static final AppServiceFactory instance = new AppServiceFactory();

    @Override
    public final AppService invoke() {
        AppService service = new AppService(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getRetrofit());
        return service;
    }

    AppServiceFactory() {
        super(0);
    }
}
