/*
 * Builds the shared Retrofit instance. The base URL comes from DeviceInfoKt.getBaseUrl for the app
 * context, and the client from httpClientOf, so the interceptors added there apply to every
 * Retrofit call.
 */
package app.core;

import retrofit2.Retrofit;

import app.analytics.core.DeviceInfoKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RetrofitFactory extends Lambda<Retrofit> implements Function0<Retrofit> {
    public static final RetrofitFactory instance = new RetrofitFactory();

    @Override
    public final Retrofit invoke() {
        Retrofit.Builder builder = new Retrofit.Builder();
        ZennonixServiceLocator locator = ZennonixServiceLocator.instance;
        builder.baseUrl(DeviceInfoKt.getBaseUrl(locator.getAppContext()));
        builder.client(ZennonixServiceLocator.httpClientOf(locator));
        return builder.build();
    }

    RetrofitFactory() {
        super(0);
    }
}
