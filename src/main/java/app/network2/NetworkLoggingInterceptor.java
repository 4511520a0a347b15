package app.network2;

import android.util.Log;

import app.analytics.core.DeviceInfoKt;
import app.core.ZennonixServiceLocator;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.jalvovia.a0_2;
import net.jalvovia.b0_2;
import net.jalvovia.c0_2;
import net.jalvovia.r_2;
import net.jalvovia.t_2;
import net.jalvovia.u_2;
import net.jalvovia.z_2;

/**
 * Logs the request line, headers, request body and response body whenever DeviceInfoKt.isShowLogs
 * is true.
 */
public final class NetworkLoggingInterceptor implements t_2 {
    @Override
    public b0_2 a(t_2.a_2 chain) throws IOException {
        // With logging off, the request is passed on as is and nothing is logged.
        if (!DeviceInfoKt.isShowLogs(ZennonixServiceLocator.Companion.getAppContext())) return chain.c(chain.a());

        z_2 request = chain.a();
        u4.h_2 connection = chain.i();

        a0_2 requestBody = null;
        // Any exception while logging the request is swallowed, so the call itself still goes
        // ahead.
        try {
            requestBody = request.a();

            // The connection part is appended only when a connection is present.
            String requestStartMessage = "--> " + request.f() + ' ' + request.j() + (connection != null ? " " + connection.a() : "");
            if (requestBody != null) requestStartMessage += " (" + requestBody.a() + "-byte body)";
            Log.d("Zennonix Network Call", requestStartMessage);

            r_2 headers = request.d();
            int i = 0;
            int count = headers.h();
            if (count > 0) {
                do {
                    int index = i;
                    i++;
                    String headerName = headers.e(index);
                    // Credentials are not written to the log
                    Log.d("Zennonix Network Call", headerName + " : " + ("authorization".equalsIgnoreCase(headerName) ? "<redacted>" : headers.i(index)));
                } while (i < count);
            }

            if (requestBody == null) {
                Log.d("Zennonix Network Call", "---> REQUEST END " + request.f());
            } else {
                e5.c_2 bodyBuffer = new e5.c_2();
                requestBody.g(bodyBuffer);
                Charset charset;
                u_2 contentType = requestBody.b();
                if (contentType == null) {
                    charset = null;
                } else {
                    charset = contentType.b(StandardCharsets.UTF_8);
                }
                // UTF-8 is the fallback when there is no content type or no charset comes back.
                if (charset == null) {
                    charset = StandardCharsets.UTF_8;
                }
                Log.d("Zennonix Network Call", "Body: \n " + bodyBuffer.w0(charset));
                Log.d("Zennonix Network Call", "---> REQUEST END " + request.f());
            }
        } catch (Exception e) { }


        b0_2 response;
        try {
            // Call failures are printed and rethrown unchanged, so callers still see them.
            response = chain.c(request);
        } catch (Exception error) {
            error.printStackTrace();
            throw error;
        }

        // Errors while logging the response are only printed; the response is returned either way.
        try {
            c0_2 responseBody = response.a();

            e5.e_2 source = responseBody.n();
            source.H(Long.MAX_VALUE);

            e5.c_2 buffer = source.b();

            Charset charset;
            u_2 contentType = responseBody.d();
            if (contentType == null) {
                charset = null;
            } else {
                charset = contentType.b(StandardCharsets.UTF_8);
            }

            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }

            if (responseBody.c() != 0L) {
                    // Printing a clone leaves the original buffer as it was for the caller.
                    Log.d("Zennonix Network Call", buffer.clone().w0(charset));
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response;
    }
}
