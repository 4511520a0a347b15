package app.network2;

import f5.j_2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import net.jalvovia.b0_2;
import net.jalvovia.t_2;
import net.jalvovia.z_2;

public final class TimeoutInterceptor implements t_2 {
    @Override
    public b0_2 a(t_2.a_2 chain) throws IOException {
        z_2 request = chain.a();
        request.h();
        j_2 methodSelector = request.i(j_2.class);
        Method method = methodSelector == null ? null : methodSelector.a();

        Timeout timeoutAnnotation = null;
        // When the request carries no method, no annotation is found and the chain's existing
        // timeouts apply.
        if (method != null)
            timeoutAnnotation = method.getAnnotation(Timeout.class);

        b0_2 response;
        if (timeoutAnnotation != null) {
            // The same millisecond value is used in all three chained calls.
            response = chain.e(timeoutAnnotation.timeInMillis(), TimeUnit.MILLISECONDS)
                    .d(timeoutAnnotation.timeInMillis(), TimeUnit.MILLISECONDS)
                    .f(timeoutAnnotation.timeInMillis(), TimeUnit.MILLISECONDS)
                    .c(request);
        } else
            response = chain.c(request);

        return response;
    }
}
