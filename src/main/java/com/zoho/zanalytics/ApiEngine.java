package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and executes the request for each backend endpoint used by the SDK
 * and returns the response body to the caller.
 *
 * Organized in three logical groups:
 *  - Device / user identity  — register, update devices and users, unregister users, opt status
 *  - Telemetry ingestion     — addEvents, addSessions, addScreenViews, addApis, feedback, crash reports
 *  - App-level config & misc — config fetches, rate-us and cross promotion calls
 */
enum ApiEngine {
    INSTANCE;

    // ----------------------------------------------------------------
    // DEVICE & USER IDENTITY
    // ----------------------------------------------------------------

    /**
     * Registers the device with the analytics backend, sending the device
     * metadata collected by DInfoProcessor as the request body.
     */
    String registerDevice() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        JSONRequest request = new JSONRequest(DInfoProcessor.getJson()
                .toString());
        String URL_REGISTER_DEVICE = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "regdevice?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_REGISTER_DEVICE, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Sends the current device info to the backend to refresh its stored metadata.
     */
    String updateDevice() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        JSONRequest request = new JSONRequest(DInfoProcessor.getJson()
                .toString());
        String URL_UPDATE_DEVICE = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "updatedevice?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_UPDATE_DEVICE, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Registers a user for the current device.
     *
     * The user's MAM is sent as a header; the device and user identifiers
     * are added to the headers and query params by ApiUtils.
     */
    String registerUser(DInfo deviceInfo, UInfo userInfo) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The mam header is put before addAuthParams and addDeviceUserParams, so a mam entry
        // written by either of them replaces this value.
        headers.put("mam", userInfo.getMam());
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        JSONRequest request = new JSONRequest(DInfoProcessor.getJson()
                .toString());
        // This runs after the JSON body is built, so it only changes the headers and query params,
        // never the body.
        ApiUtils.addDeviceUserParams(headers, params, deviceInfo, userInfo);
        String URL_REGISTER_USER = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "reguser?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_REGISTER_USER, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Unregisters the current user's device/user association on the backend.
     * The device registration itself is left untouched.
     */
    String unregisterUser(DInfo deviceInfo, UInfo userInfo) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceUserParams(headers, params, deviceInfo, userInfo);

        String URL_UNREGISTER_USER = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "unreguser?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_UNREGISTER_USER, "POST", null, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Posts a batch of sessions to the backend, together with the device info
     * when it passes validation.
     */
    String addSessions(JSONArray sessions, DInfo deviceInfo, UInfo userInfo)
            throws JSONException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceParams(headers, params, deviceInfo, userInfo);

        JSONObject body = new JSONObject();
        // Validation runs on deviceInfo.toString() while the body gets deviceInfo.toJson();
        // changing one representation without the other can make the check disagree with what is
        // sent.
        if (Validator.instance.isValidField("deviceBody",
                deviceInfo.toString())) {
            body.put("deviceinfo", deviceInfo.toJson());
        }

        body.put("sessions", sessions);

        String json = body.toString();
        JSONRequest request = new JSONRequest(json);
        String URL_ADD_SESSIONS = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "addsessions?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_ADD_SESSIONS, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Records the opt-in / opt-out status for the current user on the backend.
     *
     * The optstatus value is passed as a query param, so the final URL looks like:
     *   .../setoptinoptout?...&optstatus=true
     *
     * The request body only carries the deviceinfo, and only when it passes validation.
     */
    String setOptStatus(DInfo deviceInfo, UInfo userInfo) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceUserParams(headers, params, deviceInfo, userInfo);
        // The value sent is the inverse of the stored opt-out flag, so an opt-out status of "true"
        // is sent as optstatus=false; a null or unparsable status parses as false and is sent as
        // true.
        params.put(
                "optstatus",
                String.valueOf(!Boolean.parseBoolean(userInfo.getOptOutStatus())));

        // When the device JSON fails validation, or building the body throws, the request is sent
        // with no body.
        JSONRequest request = null;
        if (Validator.instance.isValidField("deviceBody",
                DInfoProcessor.getJson()
                        .toString())) {
            try {
                JSONObject body = new JSONObject();
                body.put("deviceinfo", deviceInfo.toJson());
                String json = body.toString();
                request = new JSONRequest(json);
            } catch (JSONException exception) {
                Utils.logThrowable(exception);
            }
        }

        // optstatus is appended again after the built query, so if buildQuery also emits it the
        // parameter appears twice in the URL.
        String URL_SET_OPT_STATUS = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "setoptinoptout?"
                + ApiUtils.buildQuery(params)
                + "&" + "optstatus"
                + "=" + params.get("optstatus");
        return Singleton.instance.networkStack.execute(
                URL_SET_OPT_STATUS, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    // ----------------------------------------------------------------
    // TELEMETRY INGESTION
    // ----------------------------------------------------------------

    /**
     * Posts a batch of events to the backend.
     *
     * The JSON body shape: { "deviceinfo": {device json}, "events": [event1, event2, ...] },
     * where deviceinfo is only present when it passes validation.
     */
    String addEvents(JSONArray events, DInfo deviceInfo, UInfo userInfo)
            throws JSONException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceParams(headers, params, deviceInfo, userInfo);

        JSONObject body = new JSONObject();
        if (Validator.instance.isValidField("deviceBody",
                deviceInfo.toString())) {
            body.put("deviceinfo", deviceInfo.toJson());
        }

        body.put("events", events);
        String json = body.toString();
        JSONRequest request = new JSONRequest(json);
        String URL_ADD_EVENTS = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "addevents?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_ADD_EVENTS, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Posts a batch of screen view records to the backend.
     */
    String addScreenViews(JSONArray screenViews, DInfo deviceInfo,
                          UInfo userInfo) throws JSONException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceParams(headers, params, deviceInfo, userInfo);

        JSONObject body = new JSONObject();
        if (Validator.instance.isValidField("deviceBody",
                deviceInfo.toString())) {
            body.put("deviceinfo", deviceInfo.toJson());
        }

        body.put("screenviews", screenViews);
        String json = body.toString();
        JSONRequest request = new JSONRequest(json);
        String URL_ADD_SCREEN_VIEWS = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "addscreens?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_ADD_SCREEN_VIEWS, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Uploads a feedback ticket to the backend, including its log file
     * and dynamic info file as file attachments.
     *
     * The feedinfo value is URL-encoded before being appended as a query param
     * because it may contain characters not safe for a raw query string.
     */
    String addFeedback(Ticket ticket, DInfo deviceInfo, UInfo userInfo)
            throws UnsupportedEncodingException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> attachments = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceUserParams(headers, params, deviceInfo, userInfo);
        if (ticket.getGuestMam() != null) {
            headers.put("guestmam", ticket.getGuestMam());
        }

        // The ticket's toString() form is the feedinfo payload, so changing Ticket.toString
        // changes what the backend receives.
        params.put("feedinfo", ticket.toString());
        String fileName = "logfile.txt";
        attachments.put(fileName, ticket.getLogFileContent());
        fileName = "dyninfo.txt";
        attachments.put(fileName, ticket.getDynInfoContent());


        // The path already ends in "?&", so an empty buildQuery result still leaves the URL well
        // formed. feedinfo is added again after buildQuery, URL-encoded as UTF-8.
        String URL_ADD_FEEDBACK = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "addfeedback?&"
                + ApiUtils.buildQuery(params)
                + "&"
                + "feedinfo"
                + "="
                + URLEncoder.encode(params.get("feedinfo"),
                "utf-8");

        // The files are always sent in the order logfile.txt, then dyninfo.txt, looked up by the
        // same names used as map keys above.
        List<FileRequest> files = new ArrayList<>();
        files.add(new FileRequest("logfile.txt", attachments.get("logfile.txt")));
        files.add(new FileRequest("dyninfo.txt", attachments.get("dyninfo.txt")));

        return Singleton.instance.networkStack.execute(
                URL_ADD_FEEDBACK, "POST", files, headers,
                Singleton.instance.appVersion);
    }


    /**
     * Uploads a Bitmap image as an attachment of the feedback with the given feed id.
     */
    String uploadAttachment(String feedId, Bitmap image) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);

        params.put("feedid", feedId);

        ImageRequest request = new ImageRequest("attachment", image);
        // feedid is concatenated without encoding, so the caller must pass a value that is already
        // safe inside a query string.
        String URL_UPDATE_ATTACHMENT = ApiUtils.getCountry()
                        + ApiUtils.getApiPath()
                        + "attachment?&feedid=" + params.get("feedid");

        return Singleton.instance.networkStack.execute(
                URL_UPDATE_ATTACHMENT, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Posts a batch of API-call records to the backend.
     */
    String addApis(JSONArray apis, DInfo deviceInfo, UInfo userInfo)
            throws JSONException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceParams(headers, params, deviceInfo, userInfo);

        JSONObject body = new JSONObject();
        if (Validator.instance.isValidField("deviceBody",
                deviceInfo.toString())) {
            body.put("deviceinfo", deviceInfo.toJson());
        }

        body.put("apis", apis);
        String json = body.toString();
        JSONRequest request = new JSONRequest(json);
        String URL_ADD_APIS = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "addapis?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_ADD_APIS, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Reports a fatal crash to the backend.
     * <p>
     * The stack trace goes up as a file attachment. The crashinfo value is
     * URL-encoded and appended to the URL after the query string built by ApiUtils.
     */
    String addCrashReport(String crashStacktrace, String crashErrorCode, DInfo deviceInfo,
                          UInfo userInfo) throws UnsupportedEncodingException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceParams(headers, params, deviceInfo, userInfo);
        // isMamEncrypted=false is sent only when the flag is not set, no encrypted MAM exists and
        // a plain MAM does, so the MAM carried by the device params is marked as plain text.
        if (!Validator.instance.isFlagTrue(userInfo) && userInfo.getEncryptedMam() == null && userInfo.getMam() != null) {
            headers.put("isMamEncrypted", "false");
        }

        // crashinfo is URL-encoded and appended again after buildQuery, so it can appear twice in
        // the URL. A null crashErrorCode makes URLEncoder.encode throw NullPointerException.
        params.put("crashinfo", crashErrorCode);

        String URL_ADD_CRASH = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "addandroidcrash?"
                + ApiUtils.buildQuery(params);

        FileRequest files  = new FileRequest("crashFile.txt", crashStacktrace);

        return Singleton.instance.networkStack.execute(
                URL_ADD_CRASH + "&crashinfo="
                        + URLEncoder.encode(params.get("crashinfo"),
                        "utf-8"), "POST", files,
                headers,Singleton.instance.appVersion);
    }

    /**
     * Reports a non-fatal crash to the backend.
     * <p>
     * Same shape as addCrashReport — the stack trace as a file and the
     * URL-encoded crashinfo param — but on a different endpoint.
     */
    String addNonFatalReport(String crashStacktrace, String crashErrorCode, DInfo deviceInfo, UInfo userInfo) throws UnsupportedEncodingException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        ApiUtils.addDeviceParams(headers, params, deviceInfo, userInfo);

        params.put("crashinfo", crashErrorCode);

        String URL_ADD_CRASH = ApiUtils.getCountry()
                + ApiUtils.getApiPath()
                + "addandroidnonfatal?"
                + ApiUtils.buildQuery(params);

        FileRequest files  = new FileRequest("crashFile.txt", crashStacktrace);
        return Singleton.instance.networkStack.execute(
                URL_ADD_CRASH + "&crashinfo="
                        + URLEncoder.encode(params.get("crashinfo"),
                        "utf-8"), "POST", files,
                headers,Singleton.instance.appVersion);
    }

    // ----------------------------------------------------------------
    // APP-LEVEL CONFIG & MISC
    // ----------------------------------------------------------------

    /**
     * Fetches the configuration of the APIs to track.
     * The zak value is sent as a header.
     */
    String getApiConfig() {
        // Only the zak header is sent, with no auth or identity params; the map named params is
        // passed in the headers position of execute.
        HashMap<String, String> params = new HashMap<>();
        String zak = Utils.getDeviceId();
        params.put("zak", zak);

        String URL_CONFIG = ApiUtils.getCountry()
                + "api/janalytic/apiconfig/get";

        return Singleton.instance.networkStack.execute(URL_CONFIG, "POST", null, params, Singleton.instance.appVersion);
    }

    /**
     * Fetches the rate-us popup criteria from the backend.
     * The device info is sent as the body when it passes validation.
     */
    String getRateUsCriteria() {
        HashMap<String, String>  params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        JSONRequest request = null;
        if (Validator.instance.isValidField("deviceBody",
                DInfoProcessor.getJson().toString())) {
            // The validation checks DInfoProcessor's JSON, but the body sent is built from
            // BasicInfo's device info.
            request = new JSONRequest(BasicInfo.getDeviceInfoJson().toString());
        }

        String URL_RATEUS = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "rateus/getorcriteria?"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_RATEUS, "POST", request, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Fetches the cross promotion mapping for this app.
     */
    String getCrossPromoMapping() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        // This is the only call that adds the sdk header and the only one sent as GET.
        headers.put("sdk", "true");
        ApiUtils.addIdentityParams(params);

        String URL_CROSS_PROMO_MAPPING = ApiUtils.getCountry()
                + "sdk/api/zennonix/v1/getcrosspromomapping?os=android&"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(
                URL_CROSS_PROMO_MAPPING, "GET", null, headers,
                Singleton.instance.appVersion);
    }

    /**
     * Sends cross promoting ad statistics
     */
    String addCrossPromoStats(String crossPromoId) throws JSONException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        DInfo cachedDInfo = DInfoProcessor.cachedInfo;
        if(cachedDInfo != null && cachedDInfo.getDeviceId() != null) {
            params.put("deviceid", cachedDInfo.getDeviceId());
        }
        JSONObject body = new JSONObject();
        JSONRequest request = null;
        if(Validator.instance.isValidField("deviceBody",
                DInfoProcessor.getJson().toString())) {
            body.put("deviceinfo", BasicInfo.getDeviceInfoJson());
            request = new JSONRequest(body.toString());
        }

        // The mam header is added only when the user flag is not set and the MAM is non-empty and
        // passes validation.
        if (!Validator.instance.isFlagTrue(BasicInfo.getUserInfo())) {
            String mam = BasicInfo.getUserInfo().getMam();
            if (mam != null && !mam.isEmpty() && Validator.instance.isValidField("mam", mam)) {
                headers.put("mam", mam);
            }
        }

        // crossPromoId is concatenated raw, ahead of the built query.
        String URL_ADD_CROSS_PROMO_STATS = ApiUtils.getCountry()
                + "api/janalytic/v3/addcrosspromostats?" + "crosspromoid=" + crossPromoId + "&"
                + ApiUtils.buildQuery(params);

        return Singleton.instance.networkStack.execute(URL_ADD_CROSS_PROMO_STATS, "POST", request, headers, Singleton.instance.appVersion );
    }

    /**
     * Posts an action taken on the rate-us popup, together with the current
     * session info. The response is not returned.
     */
    void sendRateUsAction(int action, int feedback, int triggerMode, long popId) throws JSONException {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);
        // The names do not line up with the arguments: the action argument goes to source,
        // feedback to action, and triggerMode to impression. Each value is then appended again
        // after buildQuery.
        params.put("source",String.valueOf(action));
        params.put("action",String.valueOf(feedback));
        params.put("impression",String.valueOf(triggerMode));
        params.put("criteriaid",String.valueOf(popId));

        DInfo cachedDInfo = DInfoProcessor.cachedInfo;
        if(cachedDInfo != null && cachedDInfo.getDeviceId() != null) {
            params.put("deviceid", cachedDInfo.getDeviceId());
        }

        JSONObject body = new  JSONObject();
        if(Validator.instance.isValidField("deviceBody",
                DInfoProcessor.getJson().toString())) {
            body.put("deviceinfo", BasicInfo.getDeviceInfoJson());
        }
        JSONObject session = new JSONObject();
        // When there is no current activity, screenname is sent as an empty string instead of
        // being left out.
        session.put("screenname", Singleton.instance.getActivity() != null ? Singleton.instance.getActivity().getClass().getCanonicalName(): "");
        session.put("sessionstarttime",BasicInfo.getSessionStartTime());
        session.put("edge",Utils.getNetworkType2());
        session.put("orientation",Utils.getScreenOrientation());
        body.put("sessioninfo",session);
        JSONRequest request = new JSONRequest(body.toString());

        if (!Validator.instance.isFlagTrue(BasicInfo.getUserInfo())) {
            String mam = BasicInfo.getUserInfo().getMam();
            if (mam != null && !mam.isEmpty() && Validator.instance.isValidField("mam", mam)) {
                headers.put("mam", mam);
            }
        }

        String URL_ADD_RATEUS_POPUP = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "rateus/new/popup/action?"
                + ApiUtils.buildQuery(params) + "&" + "source=" + params.get("source") + "&" +"action=" +params.get("action")
                + "&" +"impression=" + params.get("impression") + "&" +"criteriaid=" + params.get("criteriaid") ;

        // The response is discarded, so the caller cannot detect a failure here.
        Singleton.instance.networkStack.execute(URL_ADD_RATEUS_POPUP, "POST", request, headers,Singleton.instance.appVersion);
    }

    /**
     * Fetches the remote config from the backend, passing the cached device id when available.
     */
    String getRemoteConfig() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();


        ApiUtils.addAuthParams(headers);
        ApiUtils.addIdentityParams(params);

        DInfo cachedDInfo = DInfoProcessor.cachedInfo;
        if(cachedDInfo != null && cachedDInfo.getDeviceId() != null) {
            params.put("deviceid", cachedDInfo.getDeviceId());
        }

        String URL_CONFIG = ApiUtils.getCountry()
                + ApiUtils.getApiPath() + "remoteconfig/getapi?"
                + ApiUtils.buildQuery(params) + "&os=Android";

        return Singleton.instance.networkStack.execute(URL_CONFIG, "POST", null, headers,Singleton.instance.appVersion);
    }
}
