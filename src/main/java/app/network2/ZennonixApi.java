package app.network2;

import f5.b_2;

import g5.a_2;
import g5.i_2;
import g5.l_2;
import g5.o_2;
import g5.q_2;
import g5.s_2;
import g5.t_2;

import net.jalvovia.a0_2;
import net.jalvovia.c0_2;
import net.jalvovia.v_2;

public interface ZennonixApi {
    /**
     * HTTP header names are case-insensitive, so the Authorization and authorization spellings
     * across these endpoints name the same header.
     */
    @o_2("/sdk/api/zennonix/v1/user/registerstatus")
    b_2<c0_2> i(
            @i_2("Authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @i_2("mam") String mam,
            @t_2("deviceid") String deviceId,
            @a_2 a0_2 body,
            @t_2("userid") String userId);

    @o_2("/sdk/api/zennonix/v1/addfeedback")
    b_2<c0_2> a(
            @i_2("authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @i_2("guestmam") String guestMam,
            @t_2("deviceid") String deviceSdkId,
            @t_2("anondeviceid") String anonDeviceId,
            @t_2("userid") String userId,
            @t_2("feedinfo") String feedInfo,
            @i_2("Content-Encoding") String contentEncoding);

    @l_2
    @o_2("/sdk/api/zennonix/v1/addfeedattachment")
    b_2<c0_2> f(
            @i_2("authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("feedid") long feedId,
            @q_2 v_2.b_2 body);

    @o_2("/sdk/api/zennonix/v1/getupdates")
    b_2<c0_2> k(
            @i_2("Authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @a_2 a0_2 body);

    @o_2("/sdk/api/zennonix/v1/app/bearertoken")
    b_2<c0_2> e(
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @a_2 a0_2 body);

    @o_2("/sdk/api/zennonix/v1/anondevice/update")
    b_2<c0_2> g(
            @i_2("Authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("anondeviceid") String anonDeviceId,
            @a_2 a0_2 body);

    @o_2("/sdk/api/zennonix/v1_1/log/add")
    b_2<c0_2> l(
            @i_2("authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("deviceid") String deviceSdkId,
            @t_2("anondeviceid") String anonDeviceId,
            @t_2("userid") String userId,
            @a_2 a0_2 body,
            @i_2("Content-Encoding") String contentEncoding);

    @o_2("/sdk/api/zennonix/v1_1/engagement/add")
    b_2<c0_2> d(
            @i_2("Authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("deviceid") String deviceSdkId,
            @t_2("anondeviceid") String anonDeviceId,
            @t_2("userid") String userId,
            @a_2 a0_2 body,
            @i_2("Content-Encoding") String contentEncoding);

    @o_2("/sdk/api/zennonix/v1/{exceptionType}/google")
    b_2<c0_2> j(
            @i_2("Authorization") String authKey,
            @s_2("exceptionType") String type,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("identifier") String identifier,
            @t_2("deviceid") String deviceSdkId,
            @t_2("anondeviceid") String anonDeviceId,
            @a_2 a0_2 body,
            @t_2("userid") String userId,
            @i_2("Content-Encoding") String contentEncoding);

    /**
     * TimeoutInterceptor reads this at runtime and applies 2000 ms to this method alone.
     */
    @Timeout(
            timeInMillis = 2000
    )
    @o_2("/sdk/api/zennonix/v1/{exceptionType}/google")
    b_2<c0_2> h(
            @i_2("Authorization") String authKey,
            @s_2("exceptionType") String type,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("identifier") String identifier,
            @t_2("deviceid") String deviceSdkId,
            @t_2("anondeviceid") String anonDeviceId,
            @a_2 a0_2 body,
            @t_2("userid") String userId,
            @i_2("Content-Encoding") String contentEncoding);

    @o_2("/sdk/api/zennonix/v1_1/device/add")
    b_2<c0_2> b(
            @i_2("Authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @i_2("uuid") String uuid,
            @a_2 a0_2 body,
            @t_2("isanonrequired") boolean isAnonRequired,
            @t_2("devicestatus") String deviceStatus,
            @t_2("deviceid") String deviceId);

    @o_2("/sdk/api/zennonix/v1_1/device/updateconsent")
    b_2<c0_2> c(
            @i_2("Authorization") String authKey,
            @i_2("mapid") String appId,
            @i_2("apid") String clientId,
            @t_2("deviceid") String deviceId,
            @t_2("devicestatus") String deviceStatus);

    /**
     * Bridges that fill omitted arguments. In mask, bit 1 << k marks argument k, counted from 0
     * after $this, as omitted. A non-null obj means a super call and is rejected.
     */
    final class ZennonixApiDefaults {
        /**
         * Example: mask 264 = 256 + 8 omits guestMam and contentEncoding, which become null and
         * application/gzip.
         */
        public static /* synthetic */ b_2 a(ZennonixApi $this, String authKey, String appId, String clientId, String guestMam, String deviceSdkId, String anonDeviceId, String userId, String feedInfo, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addFeedback");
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

            return $this.a(authKey, appId, clientId, guestMam, deviceSdkId, anonDeviceId, userId, feedInfo, contentEncoding);
        }

        /**
         * Only the seventh argument, bit 64, has a default (null); the arguments go to i in the
         * order given.
         */
        public static /* synthetic */ b_2 b(ZennonixApi $this, String authKey, String appId, String clientId, String uuid, String deviceId, a0_2 body, String deviceStatus, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerUser");
            if ((mask & 64) != 0)
                deviceStatus = null;

            return $this.i(authKey, appId, clientId, uuid, deviceId, body, deviceStatus);
        }

        /**
         * Bit 128 is contentEncoding, the eighth argument; body at bit 64 has no default.
         */
        public static /* synthetic */ b_2 d(ZennonixApi $this, String authKey, String appId, String clientId, String deviceSdkId, String anonDeviceId, String userId, a0_2 body, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendEngagements");
            if ((mask & 8) != 0)
                deviceSdkId = null;

            if ((mask & 16) != 0)
                anonDeviceId = null;

            if ((mask & 32) != 0)
                userId = null;

            if ((mask & 128) != 0)
                contentEncoding = "application/gzip";

            return $this.d(authKey, appId, clientId, deviceSdkId, anonDeviceId, userId, body, contentEncoding);
        }

        /**
         * Named c but forwards to l; the bridge names do not match the interface methods they
         * call.
         */
        public static /* synthetic */ b_2 c(ZennonixApi $this, String authKey, String appId, String clientId, String deviceSdkId, String anonDeviceId, String userId, a0_2 body, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendBatchedLogs");
            if ((mask & 8) != 0)
                deviceSdkId = null;

            if ((mask & 16) != 0) 
                anonDeviceId = null;

            if ((mask & 32) != 0) 
                userId = null;

            if ((mask & 128) != 0)
                contentEncoding = "application/gzip";
            return $this.l(authKey, appId, clientId, deviceSdkId, anonDeviceId, userId, body, contentEncoding);
        }

        /**
         * Forwards to h, the 2000 ms variant. Example: mask 800 = 512 + 256 + 32 omits
         * deviceSdkId, userId and contentEncoding.
         */
        public static /* synthetic */ b_2 f(ZennonixApi $this, String authKey, String type, String appId, String clientId, String identifier, String deviceSdkId, String anonDeviceId, a0_2 body, String userId, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendExceptionsWithTimeout");
            if ((mask & 32) != 0)
                deviceSdkId = null;

            if ((mask & 64) != 0)
                anonDeviceId = null;

            if ((mask & 256) != 0)
                userId = null;

            if ((mask & 512) != 0)
                contentEncoding = "application/gzip";

            return $this.h(authKey, type, appId, clientId, identifier, deviceSdkId, anonDeviceId, body, userId, contentEncoding);
        }

        public static /* synthetic */ b_2 e(ZennonixApi $this, String authKey, String type, String appId, String clientId, String identifier, String deviceSdkId, String anonDeviceId, a0_2 body, String userId, String contentEncoding, int mask, Object obj) {
            if (obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendExceptions");
            if ((mask & 32) != 0)
                deviceSdkId = null;

            if ((mask & 64) != 0)
                anonDeviceId = null;

            if ((mask & 256) != 0)
                userId = null;

            if ((mask & 512) != 0)
                contentEncoding = "application/gzip";

            return $this.j(authKey, type, appId, clientId, identifier, deviceSdkId, anonDeviceId, body, userId, contentEncoding);
        }
    }
}
