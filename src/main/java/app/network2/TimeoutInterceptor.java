/*
 * Applies a per-method timeout to an OkHttp call. It finds the Retrofit interface method behind
 * the request through the Invocation tag Retrofit attaches, then reads that method's Timeout
 * annotation. If the annotation is present, the call proceeds with connect, read and write
 * timeouts all set to its value; otherwise the client's defaults apply unchanged.
 */
package app.network2;

import retrofit2.Invocation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        request.tag();
        // Requests not built by Retrofit carry no Invocation tag, which gives null here and leaves
        // the default timeouts.
        Invocation methodSelector = request.tag(Invocation.class);
        Method method = methodSelector == null ? null : methodSelector.method();

        Timeout timeoutAnnotation = null;
        if (method != null)
            timeoutAnnotation = method.getAnnotation(Timeout.class);

        Response response;
        if (timeoutAnnotation != null) {
            // One value feeds all three timeouts, so timeInMillis = 2000 allows 2 seconds each for
            // connecting, reading and writing, for this call only.
            response = chain.withConnectTimeout(timeoutAnnotation.timeInMillis(), TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeoutAnnotation.timeInMillis(), TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeoutAnnotation.timeInMillis(), TimeUnit.MILLISECONDS)
                    .proceed(request);
        } else
            response = chain.proceed(request);

        return response;
    }
}
