package app.core;

import f5.s_2;

import app.analytics.core.DeviceInfoKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The base URL comes from the app context, so the context must be set first. It shares the single
 * lazily built HTTP client.
 */
final class RetrofitFactory extends Lambda<s_2> implements Function0<s_2> {
    public static final RetrofitFactory instance = new RetrofitFactory();

    @Override
    public final s_2 invoke() {
        s_2.b_2 builder = new s_2.b_2();
        ZennonixServiceLocator locator = ZennonixServiceLocator.instance;
        builder.a(DeviceInfoKt.getBaseUrl(locator.getAppContext()));
        builder.e(ZennonixServiceLocator.httpClientOf(locator));
        return builder.c();
    }

    RetrofitFactory() {
        super(0);
    }
}
