/*
 * Logs each HTTP exchange to the Android log when DeviceInfoKt.isShowLogs reports logging on for
 * the app context, and otherwise passes the request straight through. The request side logs
 * method, URL, protocol, body size, every header with authorization values masked, and the body
 * decoded with its declared charset or UTF-8. The response body is fully buffered, and a copy of
 * it is decoded and logged, so the caller still receives the unread body. Failures while logging
 * are swallowed, but a failure from the call itself is printed and rethrown.
 */
package app.network2;

import android.util.Log;

import app.analytics.core.DeviceInfoKt;
import app.core.ZennonixServiceLocator;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public final class NetworkLoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // When logging is off, nothing below runs and the request goes on unchanged.
        if (!DeviceInfoKt.isShowLogs(ZennonixServiceLocator.instance.getAppContext())) return chain.proceed(chain.request());

        Request request = chain.request();
        Connection connection = chain.connection();

        RequestBody requestBody = null;
        // Any exception while building the request log is swallowed by the empty catch, so logging
        // can never stop the call from being sent.
        try {
            requestBody = request.body();

            // In OkHttp, chain.connection() is null for application interceptors, and then the
            // protocol is left off the line.
            String requestStartMessage = "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
            // contentLength() is -1 when the length is unknown, which prints "(-1-byte body)".
            if (requestBody != null) requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
            Log.d("Zennonix Network Call", requestStartMessage);

            Headers headers = request.headers();
            int i = 0;
            int count = headers.size();
            if (count > 0) {
                do {
                    int index = i;
                    i++;
                    // i is advanced before the name is read, so the do-while visits indexes 0
                    // through count-1 once each; the count > 0 guard keeps it from touching index
                    // 0 on an empty header list.
                    String headerName = headers.name(index);
                    // Credentials are not written to the log
                    Log.d("Zennonix Network Call", headerName + " : " + ("authorization".equalsIgnoreCase(headerName) ? "<redacted>" : headers.value(index)));
                } while (i < count);
            }

            if (requestBody == null) {
                Log.d("Zennonix Network Call", "---> REQUEST END " + request.method());
            } else {
                // The body is copied into a separate buffer to obtain its text; the RequestBody
                // object itself is still what proceed sends.
                Buffer bodyBuffer = new Buffer();
                requestBody.writeTo(bodyBuffer);
                Charset charset;
                MediaType contentType = requestBody.contentType();
                if (contentType == null) {
                    charset = null;
                } else {
                    // charset(default) returns the declared charset, or UTF-8 when none is
                    // declared, so the null fallback below only applies when there is no content
                    // type at all.
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }
                if (charset == null) {
                    charset = StandardCharsets.UTF_8;
                }
                Log.d("Zennonix Network Call", "Body: \n " + bodyBuffer.readString(charset));
                Log.d("Zennonix Network Call", "---> REQUEST END " + request.method());
            }
        } catch (Exception e) { }


        Response response;
        try {
            // An exception from the call itself is printed and rethrown so the caller still sees
            // it; only logging errors are swallowed.
            response = chain.proceed(request);
        } catch (Exception error) {
            error.printStackTrace();
            throw error;
        }

        try {
            ResponseBody responseBody = response.body();

            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes makes the source buffer the whole response body in
            // memory before it is logged.
            source.request(Long.MAX_VALUE);

            Buffer buffer = source.getBuffer();

            Charset charset;
            MediaType contentType = responseBody.contentType();
            if (contentType == null) {
                charset = null;
            } else {
                charset = contentType.charset(StandardCharsets.UTF_8);
            }

            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }

            // contentLength() is -1 for an unknown length, so such bodies are still logged; only a
            // declared length of zero is skipped.
            if (responseBody.contentLength() != 0L) {
                    // Reading from a clone leaves the source buffer intact, so the caller can
                    // still read the full body from the returned response.
                    Log.d("Zennonix Network Call", buffer.clone().readString(charset));
            }

        } catch (Exception exception) {
            // A failure here, such as a response whose body is null, is printed and the response
            // is still returned.
            exception.printStackTrace();
        }

        return response;
    }
}
