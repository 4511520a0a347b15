/*
 * Wraps each OkHttp call with API timing: it starts a tracking entry from the request URL and
 * method, then ends it with the response status code, or with -1 before rethrowing when the call
 * throws.
 */
package com.zoho.zanalytics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class OkHttp3ApiTrackingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String id = ZAnalyticsApiTracker.startTracking(request.url().toString(), request.method());
        try{
            Response response = chain.proceed(request);
            ZAnalyticsApiTracker.endTracking(id, response.code());
            return response;
        }catch (Exception e){
            ZAnalyticsApiTracker.endTracking(id, -1);
            throw e;
        }
    }
}
