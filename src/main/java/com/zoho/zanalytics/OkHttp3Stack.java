/*
 * Sends one POST request through OkHttp and returns the response body as a string, or null on
 * failure. Each call builds a new client whose TLS uses ZAnalyticsSocketFactory with the
 * platform's default X509 trust manager. If that setup throws a checked security exception, a
 * plain client is used instead. The body's runtime type chooses the payload: a JSONRequest becomes
 * a JSON body, a FileRequest or a List of them becomes multipart text parts, and an ImageRequest
 * becomes a PNG part named "bug". A null body sends nothing and yields null.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class OkHttp3Stack implements NetworkStack {

    @Override
    public String performRequest(String url, String method, Object body, HashMap<String, String> headers, String userAgent) {
        OkHttpClient client;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore loads the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The socket factory needs exactly one X509 trust manager; this IllegalStateException
            // is thrown outside the request's try, so it reaches the caller instead of becoming a
            // null result.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new ZAnalyticsSocketFactory(), trustManager)
                    .build();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // A default client keeps OkHttp's own TLS settings when the algorithm, key store or
            // key manager setup fails.
            client = new OkHttpClient();
        }

        Utils.logDebug("ZAnalytics Running network operation in OkHttp3 Stack...");
        Utils.logDebug(url);
        try {
            String result = null;
            if (body != null) {
                ResponseBody response;

                if (body instanceof JSONRequest) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            ((JSONRequest) body).json);
                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    if (headers != null) {
                        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                            request.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    // addHeader appends rather than replaces, so a User-Agent entry in headers is
                    // sent alongside this one.
                    request.addHeader("User-Agent", userAgent);
                    request.post(requestBody);
                    // execute does not throw on HTTP error codes, so an error response's body is
                    // returned as the result; string() reads the body fully and closes it.
                    response = client.newCall(request.build()).execute().body();
                    result = response.string();
                } else if (body instanceof FileRequest) {
                    MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
                    MultipartBody data = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(((FileRequest) body).fileName.split("\\.")[0], ((FileRequest) body).fileName, RequestBody.create(MEDIA_TYPE_TEXT, ((FileRequest) body).content)).build();
                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    if (headers != null) {
                        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                            request.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    request.addHeader("User-Agent", userAgent);
                    request.post(data);
                    response = client.newCall(request.build()).execute().body();
                    result = response.string();

                } else if (body instanceof ImageRequest) {
                    MediaType MEDIA_TYPE_TEXT = MediaType.parse("image/png");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    ((ImageRequest) body).bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    byte[] imageByte = stream.toByteArray();
                    if (imageByte == null) {
                        return null;
                    }

                    MultipartBody data = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("bug", "bug", RequestBody.create(MEDIA_TYPE_TEXT, imageByte)).build();
                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    request.addHeader("User-Agent", userAgent);
                    if (headers != null) {
                        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                            request.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    request.post(data);
                    response = client.newCall(request.build()).execute().body();
                    result = response.string();

                } else if (body instanceof List<?>) {
                    // The cast is unchecked, so an element that is not a FileRequest throws a
                    // ClassCastException inside the loop, and the catch below turns that into a
                    // null result.
                    @SuppressWarnings("unchecked") List<FileRequest> fileRequests = (List<FileRequest>) body;
                    MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    // Each file becomes its own part in one multipart body, named as in the
                    // single-file case; an empty list makes build throw, which also ends in null.
                    for (FileRequest fileRequest : fileRequests) {
                        multipartBuilder.addFormDataPart(fileRequest.fileName.split("\\.")[0], fileRequest.fileName, RequestBody.create(MEDIA_TYPE_TEXT, fileRequest.content));
                    }
                    MultipartBody data = multipartBuilder.build();
                    Request.Builder request = new Request.Builder();
                    request.addHeader("User-Agent", userAgent);
                    request.url(url);
                    if (headers != null) {
                        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                            request.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    request.post(data);

                    response = client.newCall(request.build()).execute().body();
                    result = response.string();
                }
            }

            Utils.logDebug(result);

            return result;
        } catch (Exception e) {
            Utils.logThrowable(e);
            return null;
        }

    }

}
