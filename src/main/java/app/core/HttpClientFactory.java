package app.core;

import android.os.Build;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import javax.net.ssl.X509TrustManager;

import network.RequestInterceptor;
import network.ResponseInterceptor;
import network.TlsSocketFactory;

import u4.w_2;

/**
 * Adds the request and response interceptors in that order.
 */
final class HttpClientFactory extends Lambda<w_2> implements Function0<w_2> {
    public static final HttpClientFactory instance = new HttpClientFactory();

    @Override
    public final w_2 invoke() {
        w_2.b_2 builder = (new w_2.b_2()).a(new RequestInterceptor()).a(new ResponseInterceptor());
        // Below API 22 the client gets its own socket factory and trust manager
        if (Build.VERSION.SDK_INT < 22) {

            try {
                X509TrustManager trustManager = TlsSocketFactory.Companion.getTrustManager();
                if (trustManager != null) {
                    builder.c(new TlsSocketFactory(), trustManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return builder.b();
    }

    HttpClientFactory() {
        super(0);
    }
}
