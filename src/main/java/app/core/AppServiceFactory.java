/*
 * Kotlin Lambda that builds a new FreshTokenGenerator from the locator's app context and Retrofit
 * each time invoke runs; the locator's Lazy calls it on first access and caches the result.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.jwt.FreshTokenGenerator;

/**
 * Uses the shared context and network object. JwtManagerImpl reaches it through freshTokenGeneratorOf.
 */
final class AppServiceFactory extends Lambda<FreshTokenGenerator> implements Function0<FreshTokenGenerator> {

    public static final AppServiceFactory instance = new AppServiceFactory();

    @Override
    public final FreshTokenGenerator invoke() {
        return new FreshTokenGenerator(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getRetrofit());
    }

    AppServiceFactory() {
        super(0);
    }
}
