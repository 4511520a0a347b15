/*
 * Retrofit declaration of the SDK's HTTP endpoints, all of them POST calls returning a raw
 * ResponseBody. Most calls send an authorization key plus "mapid" and "apid" headers. Device,
 * anonymous-device and user identifiers travel as query parameters, and payloads as request bodies
 * or multipart parts. ZennonixApiDefaults holds static helpers that fill omitted optional
 * arguments from a bit mask before calling through to the interface. sendExceptionsWithTimeout
 * carries a Timeout annotation, which only takes effect when TimeoutInterceptor is on the client.
 */
package app.network2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZennonixApi {
    /**
     * The mam value goes in a header, while deviceid and userid are query parameters sent
     * alongside the body.
     */
    @POST("/sdk/api/zennonix/v1/user/registerstatus")
    Call<ResponseBody> registerUser(
            @Header("Authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Header("mam") String mam,
            @Query("deviceid") String deviceId,
            @Body RequestBody body,
            @Query("userid") String userId);

    /**
     * Feedback is sent entirely through headers and query parameters, including feedinfo; there is
     * no body parameter, and HTTP treats the lowercase "authorization" header name the same as
     * "Authorization".
     */
    @POST("/sdk/api/zennonix/v1/addfeedback")
    Call<ResponseBody> addFeedback(
            @Header("authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Header("guestmam") String guestMam,
            @Query("deviceid") String deviceSdkId,
            @Query("anondeviceid") String anonDeviceId,
            @Query("userid") String userId,
            @Query("feedinfo") String feedInfo,
            @Header("Content-Encoding") String contentEncoding);

    /**
     * Multipart upload of one part, tied to a feedback entry by the numeric feedid query
     * parameter.
     */
    @Multipart
    @POST("/sdk/api/zennonix/v1/addfeedattachment")
    Call<ResponseBody> addFeedAttachment(
            @Header("authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("feedid") long feedId,
            @Part MultipartBody.Part body);

    /**
     * Posts the body to the getupdates path with the authorization, mapid and apid headers.
     */
    @POST("/sdk/api/zennonix/v1/getupdates")
    Call<ResponseBody> k(
            @Header("Authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Body RequestBody body);

    /**
     * Unlike the other calls, it sends no authorization header, only the app and client ids with
     * the body.
     */
    @POST("/sdk/api/zennonix/v1/app/bearertoken")
    Call<ResponseBody> getBearerToken(
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Body RequestBody body);

    /**
     * anondeviceid travels as a query parameter alongside the body.
     */
    @POST("/sdk/api/zennonix/v1/anondevice/update")
    Call<ResponseBody> updateAnonymous(
            @Header("Authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("anondeviceid") String anonDeviceId,
            @Body RequestBody body);

    /**
     * Uses the v1_1 path; the caller chooses the Content-Encoding header, which defaults to
     * "application/gzip" in ZennonixApiDefaults.
     */
    @POST("/sdk/api/zennonix/v1_1/log/add")
    Call<ResponseBody> sendBatchedLogs(
            @Header("authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("deviceid") String deviceSdkId,
            @Query("anondeviceid") String anonDeviceId,
            @Query("userid") String userId,
            @Body RequestBody body,
            @Header("Content-Encoding") String contentEncoding);

    /**
     * Same parameter layout and defaults as sendBatchedLogs, posted to the engagement path.
     */
    @POST("/sdk/api/zennonix/v1_1/engagement/add")
    Call<ResponseBody> sendEngagements(
            @Header("Authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("deviceid") String deviceSdkId,
            @Query("anondeviceid") String anonDeviceId,
            @Query("userid") String userId,
            @Body RequestBody body,
            @Header("Content-Encoding") String contentEncoding);

    /**
     * The exceptionType path segment is filled from type, so type "abc" posts to
     * /sdk/api/zennonix/v1/abc/google.
     */
    @POST("/sdk/api/zennonix/v1/{exceptionType}/google")
    Call<ResponseBody> sendExceptions(
            @Header("Authorization") String authKey,
            @Path("exceptionType") String type,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("identifier") String identifier,
            @Query("deviceid") String deviceSdkId,
            @Query("anondeviceid") String anonDeviceId,
            @Body RequestBody body,
            @Query("userid") String userId,
            @Header("Content-Encoding") String contentEncoding);

    /**
     * Same endpoint and parameters as sendExceptions; the annotation lets TimeoutInterceptor cap
     * connect, read and write at 2000 ms each.
     */
    @Timeout(
            timeInMillis = 2000
    )
    @POST("/sdk/api/zennonix/v1/{exceptionType}/google")
    Call<ResponseBody> sendExceptionsWithTimeout(
            @Header("Authorization") String authKey,
            @Path("exceptionType") String type,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("identifier") String identifier,
            @Query("deviceid") String deviceSdkId,
            @Query("anondeviceid") String anonDeviceId,
            @Body RequestBody body,
            @Query("userid") String userId,
            @Header("Content-Encoding") String contentEncoding);

    /**
     * uuid is a header, while isanonrequired, devicestatus and deviceid are query parameters;
     * Retrofit writes the boolean as "true" or "false".
     */
    @POST("/sdk/api/zennonix/v1_1/device/add")
    Call<ResponseBody> registerDevice(
            @Header("Authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Header("uuid") String uuid,
            @Body RequestBody body,
            @Query("isanonrequired") boolean isAnonRequired,
            @Query("devicestatus") String deviceStatus,
            @Query("deviceid") String deviceId);

    /**
     * Sends deviceid and devicestatus as query parameters with the three header values and no
     * body.
     */
    @POST("/sdk/api/zennonix/v1_1/device/updateconsent")
    Call<ResponseBody> c(
            @Header("Authorization") String authKey,
            @Header("mapid") String appId,
            @Header("apid") String clientId,
            @Query("deviceid") String deviceId,
            @Query("devicestatus") String deviceStatus);

    /**
     * Each helper takes the interface instance, the original arguments, a mask and a marker
     * object. Bit 1 << i of the mask marks argument i, counted from 0 after $this, as omitted, and
     * the helper replaces that argument with its default before calling the interface. A non-null
     * marker raises UnsupportedOperationException.
     */
    final class ZennonixApiDefaults {
        public static /* synthetic */ Call<ResponseBody> addFeedback(ZennonixApi $this, String authKey, String appId, String clientId, String guestMam, String deviceSdkId, String anonDeviceId, String userId, String feedInfo, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addFeedback");
            // Masks 8, 16, 32 and 64 null out guestMam, deviceSdkId, anonDeviceId and userId
            // (indexes 3 to 6), and mask 256 (index 8) sets contentEncoding; feedInfo at index 7
            // has no default.
            if ((mask & 8) != 0)
                guestMam = null;

            if ((mask & 16) != 0)
                deviceSdkId = null;

            if ((mask & 32) != 0)
                anonDeviceId = null;

            if ((mask & 64) != 0)
                userId = null;

            if ((mask & 256) != 0)
                contentEncoding = "application/gzip";

            return $this.addFeedback(authKey, appId, clientId, guestMam, deviceSdkId, anonDeviceId, userId, feedInfo, contentEncoding);
        }

        public static /* synthetic */ Call<ResponseBody> registerUser(ZennonixApi $this, String authKey, String appId, String clientId, String uuid, String deviceId, RequestBody body, String deviceStatus, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerUser");
            // The names here differ from the interface: uuid is passed as the mam header and
            // deviceStatus as the userid query, and only deviceStatus, index 6 via mask 64, has a
            // default of null.
            if ((mask & 64) != 0)
                deviceStatus = null;

            return $this.registerUser(authKey, appId, clientId, uuid, deviceId, body, deviceStatus);
        }

        public static /* synthetic */ Call<ResponseBody> sendEngagements(ZennonixApi $this, String authKey, String appId, String clientId, String deviceSdkId, String anonDeviceId, String userId, RequestBody body, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendEngagements");
            // E.g. mask 136 = 8 + 128 nulls deviceSdkId and sets contentEncoding to
            // "application/gzip", leaving anonDeviceId and userId as passed; body at index 6 has
            // no default.
            if ((mask & 8) != 0)
                deviceSdkId = null;

            if ((mask & 16) != 0)
                anonDeviceId = null;

            if ((mask & 32) != 0)
                userId = null;

            if ((mask & 128) != 0)
                contentEncoding = "application/gzip";

            return $this.sendEngagements(authKey, appId, clientId, deviceSdkId, anonDeviceId, userId, body, contentEncoding);
        }

        public static /* synthetic */ Call<ResponseBody> sendBatchedLogs(ZennonixApi $this, String authKey, String appId, String clientId, String deviceSdkId, String anonDeviceId, String userId, RequestBody body, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendBatchedLogs");
            // Same mask layout as sendEngagements: 8, 16 and 32 null the three ids, and 128 sets
            // the encoding.
            if ((mask & 8) != 0)
                deviceSdkId = null;

            if ((mask & 16) != 0) 
                anonDeviceId = null;

            if ((mask & 32) != 0) 
                userId = null;

            if ((mask & 128) != 0)
                contentEncoding = "application/gzip";
            return $this.sendBatchedLogs(authKey, appId, clientId, deviceSdkId, anonDeviceId, userId, body, contentEncoding);
        }

        public static /* synthetic */ Call<ResponseBody> sendExceptionsWithTimeout(ZennonixApi $this, String authKey, String type, String appId, String clientId, String identifier, String deviceSdkId, String anonDeviceId, RequestBody body, String userId, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendExceptionsWithTimeout");
            // Indexes count type and identifier too, so the ids sit at 5 and 6 (masks 32 and 64),
            // userId at 8 (256) and contentEncoding at 9 (512); body at index 7 has no default.
            if ((mask & 32) != 0)
                deviceSdkId = null;

            if ((mask & 64) != 0)
                anonDeviceId = null;

            if ((mask & 256) != 0)
                userId = null;

            if ((mask & 512) != 0)
                contentEncoding = "application/gzip";

            return $this.sendExceptionsWithTimeout(authKey, type, appId, clientId, identifier, deviceSdkId, anonDeviceId, body, userId, contentEncoding);
        }

        public static /* synthetic */ Call<ResponseBody> sendExceptions(ZennonixApi $this, String authKey, String type, String appId, String clientId, String identifier, String deviceSdkId, String anonDeviceId, RequestBody body, String userId, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendExceptions");
            // Same mask layout as sendExceptionsWithTimeout; e.g. mask 288 = 32 + 256 nulls
            // deviceSdkId and userId.
            if ((mask & 32) != 0)
                deviceSdkId = null;

            if ((mask & 64) != 0)
                anonDeviceId = null;

            if ((mask & 256) != 0)
                userId = null;

            if ((mask & 512) != 0)
                contentEncoding = "application/gzip";

            return $this.sendExceptions(authKey, type, appId, clientId, identifier, deviceSdkId, anonDeviceId, body, userId, contentEncoding);
        }
    }
}
