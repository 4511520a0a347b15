/*
 * Builds the OkHttpClient that RetrofitFactory reaches through httpClientOf. Every request passes
 * the timeout interceptor and then the logging interceptor, in the order they are added.
 */
package app.core;

import android.os.Build;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import javax.net.ssl.X509TrustManager;

import app.network2.TimeoutInterceptor;
import app.network2.NetworkLoggingInterceptor;
import network.TlsSocketFactory;

import okhttp3.OkHttpClient;

final class HttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final HttpClientFactory instance = new HttpClientFactory();

    @Override
    public final OkHttpClient invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new TimeoutInterceptor()).addInterceptor(new NetworkLoggingInterceptor());
        // Below API 22 the client gets its own socket factory and trust manager
        if (Build.VERSION.SDK_INT < 22) {

            // On older devices, a null trust manager or any exception leaves the builder with the
            // platform default socket factory. The error is only printed, and the client is still
            // built.
            try {
                X509TrustManager trustManager = TlsSocketFactory.Companion.getTrustManager();
                if (trustManager != null) {
                    builder.sslSocketFactory(new TlsSocketFactory(), trustManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return builder.build();
    }

    HttpClientFactory() {
        super(0);
    }
}
