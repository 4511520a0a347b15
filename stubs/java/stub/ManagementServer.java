/*
 * Stand-in for the directory management server that the app talks to (it cannot be had here).
 * A small HTTP server on 127.0.0.1 that answers the app's form-encoded POSTs from the directory
 * kept in a JSON data file (stubs/directory.json), and keeps every change in memory. It also
 * serves plain stand-ins for sign-in services: a SAML login page, a Duo approval page (for the Duo
 * Web script's iframe, version 2, and for the redirect, version 4) and the feature-request form.
 * Start: java stub.ManagementServer <port> [data file].
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ManagementServer {
    static final String OPEN = "admp.workflow.view_request.status.open";
    static final String CLOSED = "admp.workflow.view_request.status.closed";
    static final String WF = "admp.workflow.view_request.workflow_status.";
    static final String MODIFIED = "Successfully modified.";

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> tickets = new HashMap<>();
    private final Map<String, JSONObject> pendingSecondFactor = new HashMap<>();
    private final Map<String, String> duoCodes = new HashMap<>();
    /** The account that was last offered a choice of second factors (its TfaTask names no session). */
    private JSONObject choosing;
    private final Map<String, String[]> generations = new HashMap<>();
    private int counter = 1000;
    private String base;

    private ManagementServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/directory.json");
        ManagementServer s = start(Integer.parseInt(args[0]), file);
        System.out.println("Management server stub at http://127.0.0.1:" + s.port() + "/ with " + file);
    }

    public static ManagementServer start(int port, Path dataFile) throws IOException {
        try {
            ManagementServer s = new ManagementServer(port, new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
            s.server.start();
            return s;
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public JSONObject data() { return data; }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String body;
        String type = "application/json";
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                parseForm(buf.toString(StandardCharsets.UTF_8.name()), p);
            }
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            synchronized (this) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                if (path.startsWith("saml/") || path.startsWith("duo") || path.startsWith("Duo") || path.startsWith("cgi-bin/")) {
                    type = "text/html";
                    body = page(path, p);
                } else {
                    String token = ex.getRequestHeaders().getFirst("Authorization");
                    if (token == null) token = p.get("AuthToken");
                    body = String.valueOf(answer(path, p, token == null ? null : tickets.get(token), token));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = "{\"SEVERITY\":\"SEVERE\",\"ERROR_CODE\":\"00000001\",\"STATUS_MESSAGE\":\"admp.err.error_occured\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private Object answer(String path, Map<String, String> p, JSONObject admin, String token) throws Exception {
        String method = p.getOrDefault("methodToCall", "");
        switch (path) {
            case "servlet/GetProductVersion":
                return new JSONObject().put("BUILD_NUMBER", String.valueOf(data.getInt("buildNumber")));
            case "MobileAPI/MobileLogin":
                switch (method) {
                    case "domainList": return domainList();
                    case "getSAMLConfigDetails": return samlConfig();
                    case "getAuthTicket": return p.containsKey("VERIFY_AUTH") ? verify(p) : signIn(p.get("username"), p.get("pwd"), p.get("domainName"));
                    case "getEnrollmentDetails": return enrollment(p);
                    case "mobileLogout":
                        if (token != null) tickets.remove(token);
                        return new JSONObject().put("success", "true");
                }
                return error("00000002", "admp.err.error_occured");
            case "MobileAPI/GetAuthObject":
                return admin == null ? new JSONObject().put("isAuthtokenFound", false)
                        : new JSONObject().put("isAuthtokenFound", true).put("admpAuthObjectString", authObject(admin).toString());
        }
        if (admin == null) return error("00001115", "admp.delegation.mobile.access_denied");
        String domain = domainName(p.get("domainName"));
        switch (path) {
            case "RestAPI/GetAuthInfo": return new JSONObject().put("LoginId", String.valueOf(admin.getLong("loginId")));
            case "MobileAPI/EnrollDevice": return enrollDevice(p, admin);
            case "MobileAPI/GenerateReport":
                String id = String.valueOf(++counter);
                generations.put(id, new String[]{p.get("reportId"), domain});
                return new JSONObject().put("generationId", id);
            case "MobileAPI/GetReportStatus": return reportStatus(p);
            case "MobileAPI/ReportResultList": return reportPage(p, p.get("reportId"), domain);
            case "MobileAPI/ADUserList": return reportPage(p, "15", domain);
            case "MobileAPI/ADComputerList": return reportPage(p, "210", domain);
            case "MobileAPI/UserDetails": return details(p, "users");
            case "MobileAPI/ComputerDetails": return details(p, "computers");
            case "MobileAPI/ADGroupList": return groupList(p, domain);
            case "MobileAPI/AddRemoveGroups": return addRemoveGroups(p, domain);
            case "MobileAPI/WFRequestList": return requestList(p, admin);
            case "MobileAPI/WFRequestObjectList": return requestObjects(p);
            case "MobileAPI/WFRequestDetail": return requestDetail(p, admin);
            case "MobileAPI/WFRequestMgmtAction": return requestAction(p, admin);
        }
        if (path.startsWith("MobileAPI/")) {
            String action = path.substring(10);
            if (action.endsWith("Computer")) return objectAction(action, p, domain, "computers");
            if (action.endsWith("User") || action.equals("ResetPwd")) return objectAction(action, p, domain, "users");
        }
        return error("00000002", "admp.err.error_occured");
    }

    static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("SEVERITY", "SEVERE").put("ERROR_CODE", code).put("STATUS_MESSAGE", message);
    }

    // ---------------------------------------------------------------- sign-in

    private JSONObject domainList() throws JSONException {
        JSONObject list = new JSONObject();
        for (JSONObject d : each(data.getJSONArray("domains"))) list.put(d.getString("displayName"), d.getString("name"));
        return list;
    }

    /** The domain's DNS name for a display name, DNS name or flat name sent by the app. */
    private String domainName(String given) throws JSONException {
        for (JSONObject d : each(data.getJSONArray("domains")))
            if (d.getString("name").equalsIgnoreCase(given) || d.getString("displayName").equalsIgnoreCase(given)) return d.getString("name");
        return given;
    }

    private String displayName(String domain) throws JSONException {
        for (JSONObject d : each(data.getJSONArray("domains"))) if (d.getString("name").equalsIgnoreCase(domainName(domain))) return d.getString("displayName");
        return domain;
    }

    private JSONObject samlConfig() throws JSONException {
        JSONObject saml = data.optJSONObject("saml");
        boolean on = saml != null && saml.optBoolean("enabled");
        JSONObject out = new JSONObject().put("isSAMLEnabled", on).put("isForceSAMLLogin", on && saml.optBoolean("forceSAMLLogin"));
        if (on) out.put("samlConfigurations", new JSONObject().put("1", new JSONObject()
                .put("IDP_PROVIDER_NAME", saml.optString("providerName", "Stub IdP")).put("LOGIN_URL", base + "saml/login")).toString());
        return out;
    }

    private JSONObject findAdmin(String name) throws JSONException {
        for (JSONObject a : each(data.getJSONArray("admins"))) if (a.getString("loginName").equalsIgnoreCase(name)) return a;
        return null;
    }

    private static boolean passwordMatches(String given, String password) {
        if (given == null) return false;
        if (given.equals(password)) return true;
        try {
            return new String(Base64.getMimeDecoder().decode(given), StandardCharsets.UTF_8).equals(password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JSONObject signIn(String user, String pwd, String domain) throws JSONException {
        JSONObject admin = findAdmin(user);
        if (admin == null || !passwordMatches(pwd, admin.getString("password"))
                || (domain != null && admin.has("domain") && !domainName(domain).equalsIgnoreCase(domainName(admin.getString("domain")))))
            return new JSONObject().put("LoginStatus", "false").put("LoginStatusMessage", "The user name or password is incorrect.");
        if (admin.has("tfaModes")) { // several modes allowed: the app lists them (TFAOption), or TFAIssue when not enrolled
            choosing = admin;
            return new JSONObject().put("LoginStatus", "true").put("tFAEnabledModes", admin.getString("tfaModes"))
                    .put("LoginId", admin.getLong("loginId")).put("LoginName", admin.getString("loginName"))
                    .put("isAdmin", admin.optBoolean("isAdmin")).put("isEnrolled", admin.optBoolean("enrolled", true));
        }
        JSONObject tfa = admin.optJSONObject("secondFactor");
        if (tfa == null) return ticket(admin);
        String session = UUID.randomUUID().toString();
        pendingSecondFactor.put(session, admin);
        return new JSONObject().put("LoginStatus", "true").put("nextTFAModeId", tfa.getLong("modeId"))
                .put("nextTFAModeName", tfa.getString("mode")).put("sessionToken", session)
                .put("LoginId", admin.getLong("loginId")).put("LoginName", admin.getString("loginName"))
                .put("isAdmin", admin.optBoolean("isAdmin")).put("isEnrolled", true).put("duoProps", tfa.getLong("modeId") == 1 ? duoProps(session, tfa) : null);
    }

    private JSONObject ticket(JSONObject admin) throws JSONException {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, admin);
        return new JSONObject().put("LoginStatus", "true").put("AuthTicket", ticket).put("LoginId", admin.getLong("loginId"))
                .put("LoginName", admin.getString("loginName")).put("isAdmin", admin.optBoolean("isAdmin"))
                .put("isEnrolled", true) // the app reads it with isAdmin (SigninTask.updateViews)
                .put("AdmpAuthObject", authObject(admin).toString());
    }

    /** The second step: the code the user typed (or the Duo page gave) against the account's. */
    private JSONObject verify(Map<String, String> p) throws JSONException {
        JSONObject admin = pendingSecondFactor.get(p.get("sessionToken"));
        if (admin == null) {
            for (JSONObject a : each(data.getJSONArray("admins")))
                if (String.valueOf(a.getLong("loginId")).equals(p.get("loginId")) && a.has("secondFactor")) admin = a;
        }
        JSONObject auth = new JSONObject(p.get("VERIFY_AUTH"));
        JSONObject factor = admin == null ? null : factor(admin, p.get("tFACurrentMode"), auth.optString("AUTH_RULE"));
        String code = auth.has("PASS_CODE") ? auth.getString("PASS_CODE") : auth.optString("SECRET_KEY", null);
        String expected = factor == null ? null : factor.getString("code");
        if (p.containsKey("duoV4Response")) {
            JSONObject duo = new JSONObject(p.get("duoV4Response"));
            code = duo.optString("DUO_CODE");
            expected = factor == null ? null : duoCodes.remove(duo.optString("DUO_SESSION_STATE_RECEIVED"));
        } else if (p.containsKey("sig_response")) { // AUTH|session|code, as the approval page posted it
            String[] answer = p.get("sig_response").split("\\|");
            code = answer.length == 3 ? answer[2] : null;
            expected = factor == null || code == null ? null : duoCodes.remove(answer[1]);
        }
        if (expected == null || !expected.equals(code))
            return new JSONObject().put("LoginStatus", "false").put("LoginStatusMessage", "The verification code is incorrect.");
        pendingSecondFactor.values().remove(admin);
        return ticket(admin);
    }

    /** The account's factor of the mode that the request names: its mode id (tFACurrentMode) and auth rule. */
    private static JSONObject factor(JSONObject admin, String modeId, String rule) throws JSONException {
        List<JSONObject> factors = each(admin.optJSONArray("otherFactors"));
        factors.add(admin.getJSONObject("secondFactor"));
        for (JSONObject f : factors) if (String.valueOf(f.getLong("modeId")).equals(modeId) && f.getString("mode").equals(rule)) return f;
        return null;
    }

    private JSONObject enrollment(Map<String, String> p) throws JSONException {
        String session = p.get("sessionToken");
        JSONObject admin = session != null && !session.isEmpty() ? pendingSecondFactor.get(session)
                : p.containsKey("username") ? findAdmin(p.get("username")) : choosing;
        if (admin == null || !admin.has("secondFactor")) return error("00000003", "admp.err.error_occured");
        if (session == null || session.isEmpty()) pendingSecondFactor.put(session = UUID.randomUUID().toString(), admin); // a mode chosen on TFAOption: a session of its own
        return new JSONObject().put("isEnrolled", true).put("duoProps", duoProps(session, admin.getJSONObject("secondFactor")));
    }

    /** Version 2: the Duo host (this server) and the signed request for the Duo Web script; version 4: the page to open. */
    private String duoProps(String session, JSONObject factor) throws JSONException {
        int version = factor.optInt("webSdkVersion", 2);
        if (version == 4) return new JSONObject().put("WEBSDK_VERSION", 4).put("DUO_V4_REDIRECT_URI", base + "duo?state=" + session).toString();
        return new JSONObject().put("WEBSDK_VERSION", version).put("API_HOST_NAME", base.replaceAll("^http://|/$", ""))
                .put("SIGN_REQUEST", "TX|" + session).put("SIGN_ERROR", "").toString();
    }

    private JSONObject authObject(JSONObject admin) throws JSONException {
        JSONArray domains = new JSONArray();
        JSONObject actions = new JSONObject();
        JSONObject permitted = admin.getJSONObject("actions");
        for (JSONObject d : each(data.getJSONArray("domains"))) {
            String name = d.getString("name");
            if (!permitted.has(name)) continue;
            domains.put(new JSONObject().put("DOMAIN_NAME", name).put("IS_DEFAULT_DOMAIN", String.valueOf(d.optBoolean("default"))));
            StringBuilder ids = new StringBuilder("[");
            JSONArray list = permitted.getJSONArray(name);
            for (int i = 0; i < list.length(); i++) ids.append(i > 0 ? ", " : "").append(list.getLong(i));
            actions.put(name, ids.append("]").toString());
        }
        return new JSONObject().put("isWorkFlowUser", admin.optBoolean("workflowUser"))
                .put("domainNameList", domains).put("domainsVsActionList", actions);
    }

    private JSONObject enrollDevice(Map<String, String> p, JSONObject admin) throws JSONException {
        JSONArray devices = data.optJSONArray("devices");
        if (devices == null) data.put("devices", devices = new JSONArray());
        JSONObject device = null;
        for (JSONObject d : each(devices)) if (d.optString("DEVICE_UNIQUE_ID").equals(p.get("DEVICE_UNIQUE_ID"))) device = d;
        if (device == null) devices.put(device = new JSONObject());
        for (String k : new String[]{"DEVICE_UNIQUE_ID", "DEVICE_MODEL", "OS_VERSION", "appBundleId", "newAppToken"}) device.put(k, p.get(k));
        device.put("loginName", admin.getString("loginName"));
        return new JSONObject().put("status", "success");
    }

    // ---------------------------------------------------------------- stand-in pages

    private String page(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("saml/")) {
            if (!p.containsKey("username"))
                return html("Sign in (SAML stand-in)", "<form method='post' action='" + base + "saml/login'>User <input name='username'><br>"
                        + "Password <input type='password' name='password'><br><input type='submit' value='Sign in'></form>");
            JSONObject admin = findAdmin(p.get("username"));
            String target;
            if (admin == null || !admin.getString("password").equals(p.get("password"))) {
                target = "android::/estatus?errorMessage=" + URLEncoder.encode("The user name or password is incorrect.", "UTF-8");
            } else {
                JSONObject r = signIn(admin.getString("loginName"), admin.getString("password"), null);
                r.put("domainName", displayName(admin.optString("domain"))).put("LoginName", admin.getString("loginName"));
                target = "android::/result?sec_response=" + URLEncoder.encode(r.toString(), "UTF-8");
            }
            return html("Signing in", "<a id='go' href='" + target + "'>Continue</a><script>location.href=document.getElementById('go').href;</script>");
        }
        if (path.startsWith("cgi-bin/")) {
            JSONArray forms = data.optJSONArray("featureRequests");
            if (forms == null) data.put("featureRequests", forms = new JSONArray());
            forms.put(new JSONObject(p));
            return html("Thank you", "Your feature request has been received.");
        }
        if (path.equals("duo/frame")) { // shown in the Duo Web script's iframe; the answer goes to the page around it
            String session = p.getOrDefault("sig_request", "").replaceFirst("^TX\\|", "");
            if (!pendingSecondFactor.containsKey(session)) return html("Duo (stand-in)", "This sign-in request is unknown or has expired.");
            if (p.containsKey("deny")) return html("Duo (stand-in)", "Sign-in denied.");
            String code = UUID.randomUUID().toString().substring(0, 8);
            duoCodes.put(session, code);
            return html("Duo (stand-in)", "Approve this sign-in?<br><button id='approve' onclick=\"parent.postMessage('AUTH|" + session + "|" + code
                    + "', '*')\">Approve</button> &nbsp; <a href='?deny=1&sig_request=TX%7C" + session + "'>Deny</a>");
        }
        if (path.equals("duo")) {
            String state = p.getOrDefault("state", "");
            String code = UUID.randomUUID().toString().substring(0, 8);
            duoCodes.put(state, code);
            String cb = base + "DuoCallback?state=" + URLEncoder.encode(state, "UTF-8") + "&duo_code=";
            return html("Duo (stand-in)", "Approve this sign-in?<br><a href='" + cb + code + "'>Approve</a> &nbsp; <a href='" + cb + "denied'>Deny</a>");
        }
        return html("Duo (stand-in)", "Response sent.");
    }

    private static String html(String title, String body) {
        return "<html><head><meta name='viewport' content='width=device-width'><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- reports

    static boolean inReport(String reportId, JSONObject o) {
        switch (String.valueOf(reportId)) {
            case "29": return o.optBoolean("enabled");
            case "2": case "203": return !o.optBoolean("enabled");
            case "3": return o.optBoolean("locked");
            case "5": return o.optBoolean("passwordExpired");
            case "1": case "201": return o.optBoolean("inactive");
            default: return true;
        }
    }

    static boolean isComputerReport(String reportId) {
        return reportId != null && reportId.startsWith("2") && reportId.length() == 3;
    }

    /** The report's objects in the domain that match the search text, sorted. */
    private List<JSONObject> report(String reportId, String domain, String search, String sortColumn, String order) throws JSONException {
        boolean computers = isComputerReport(reportId);
        List<JSONObject> out = new ArrayList<>();
        String s = search == null || "null".equals(search) ? "" : search.toLowerCase();
        for (JSONObject o : each(data.getJSONArray(computers ? "computers" : "users"))) {
            if (domain != null && !domain.equalsIgnoreCase(o.optString("domain")) || !inReport(reportId, o)) continue;
            String text = (o.optString("sam") + " " + o.optString("displayName") + " " + o.optString("name") + " " + o.optString("upn")).toLowerCase();
            if (text.contains(s)) out.add(o);
        }
        String key = "COMPUTER_NAME".equals(sortColumn) ? "name" : computers ? "name" : "sam";
        Comparator<JSONObject> c = Comparator.comparing(o -> o.optString(key).toLowerCase());
        out.sort(order == null || order.startsWith("asc") || "true".equals(order) ? c : c.reversed());
        return out;
    }

    private JSONObject reportStatus(Map<String, String> p) throws JSONException {
        String[] gen = generations.get(p.get("generationId"));
        String reportId = gen != null ? gen[0] : p.get("reportId");
        List<JSONObject> rows = report(reportId, gen != null ? gen[1] : null, null, null, null);
        JSONArray rowData = new JSONArray();
        for (JSONObject o : rows) {
            rowData.put(isComputerReport(reportId)
                    ? new JSONArray().put(o.optString("name")).put(o.optString("sam")).put(o.optString("dn")).put(o.optString("name"))
                    : new JSONArray().put(o.optString("displayName")).put(o.optString("sam")).put(o.optString("dn")).put(o.optString("upn")));
        }
        return new JSONObject().put("count", rows.size()).put("rowData", rowData).put("isCompleted", true);
    }

    private JSONObject reportPage(Map<String, String> p, String reportId, String domain) throws JSONException {
        List<JSONObject> rows = report(reportId, domain, p.get("searchText"), p.get("SORT_COLUMN"), p.get("ASCENDING"));
        int from = Math.max(0, parseInt(p.get("FROM_INDEX"), 1) - 1), range = parseInt(p.get("RANGE"), 50);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + range); i++) list.put(row(rows.get(i), isComputerReport(reportId)));
        return new JSONObject().put("count", rows.size()).put("domainName", domain).put("UsersList", list);
    }

    static JSONObject row(JSONObject o, boolean computer) throws JSONException {
        JSONObject r = new JSONObject().put("OBJECT_GUID", o.getString("guid")).put("OU_NAME", o.optString("ou"))
                .put("SAM_ACCOUNT_NAME", o.optString("sam")).put("DISTINGUISHED_NAME", o.optString("dn")).put("SID_STRING", o.optString("sid"));
        if (computer) return r.put("COMPUTER_NAME", o.optString("name")).put("OPERATING_SYSTEM", o.optString("os"));
        return r.put("DISPLAY_NAME", o.optString("displayName")).put("LOGON_NAME", o.optString("upn"))
                .put("EMAIL_ADDRESS", o.optString("mail")).put("DEPARTMENT", o.optString("department"));
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- details

    static String bare(String guid) {
        return guid == null ? "" : guid.replaceAll("[{}]", "").toLowerCase();
    }

    private JSONObject find(String kind, String guid, String sid, String sam) throws JSONException {
        for (JSONObject o : each(data.getJSONArray(kind))) if (!bare(guid).isEmpty() && bare(o.optString("guid")).equals(bare(guid))) return o;
        for (JSONObject o : each(data.getJSONArray(kind))) if (sid != null && !sid.isEmpty() && sid.equals(o.optString("sid"))) return o;
        for (JSONObject o : each(data.getJSONArray(kind))) if (sam != null && sam.equalsIgnoreCase(o.optString("sam"))) return o;
        return null;
    }

    private JSONObject details(Map<String, String> p, String kind) throws JSONException {
        JSONObject o = find(kind, p.get("objectGUID"), null, p.get("SamAccountName"));
        if (o == null) return error("00000004", "admp.err.error_occured");
        if ("true".equals(p.get("imageOnlyNeeded"))) return new JSONObject().put("hexValOfImage", o.optString("photo", "-"));
        if ("groupDetails".equals(p.get("Category")))
            return new JSONObject().put("1", new JSONObject().put("key", "primaryGroup").put("value", o.optString("primaryGroup")))
                    .put("2", new JSONObject().put("key", "memberOf").put("value", memberOf(o)));
        JSONObject d = new JSONObject().put("cn", o.optString(kind.equals("users") ? "displayName" : "name"));
        if (kind.equals("users")) {
            d.put("displayName", o.optString("displayName")).put("givenName", o.optString("firstName")).put("sn", o.optString("lastName"))
                    .put("sAMAccountName", o.optString("sam")).put("userPrincipalName", o.optString("upn")).put("mail", o.optString("mail"))
                    .put("department", o.optString("department")).put("accountExpires", o.optString("accountExpires", "Never"))
                    .put("lockedStatus", String.valueOf(o.optBoolean("locked")))
                    .put("pwdStatusKey", o.optBoolean("passwordExpired") ? "Expired" : "Not Expired")
                    .put("hexValOfImage", o.optString("photo", "-"));
            if (o.optBoolean("locked")) d.put("lockoutTime", String.valueOf(o.optLong("lockoutTime", 133000000000000000L)));
        } else {
            d.put("sAMAccountName", o.optString("sam")).put("operatingSystem", o.optString("os")).put("dNSHostName", o.optString("dnsName"));
        }
        d.put("accountStatusKey", o.optBoolean("enabled") ? "Enabled" : "Disabled").put("ouName", o.optString("ou"))
                .put("distinguishedName", o.optString("dn")).put("primaryGroup", o.optString("primaryGroup"))
                .put("memberOf", memberOf(o)).put("objectGUID", o.getString("guid")).put("objectSID", o.optString("sid"));
        return d;
    }

    /** The object's groups but its primary group, as a directory's memberOf; ["a","b"] with no spaces, as GetGroupListTask splits it; empty when there is none. */
    static String memberOf(JSONObject o) throws JSONException {
        JSONArray names = o.getJSONArray("groups");
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < names.length(); i++)
            if (!names.getString(i).equals(o.optString("primaryGroup"))) b.append(b.length() > 1 ? "," : "").append('"').append(names.getString(i)).append('"');
        return b.length() == 1 ? "" : b.append(']').toString();
    }

    // ---------------------------------------------------------------- user and computer actions

    /** inputFormat as the app sends it: plain JSON, or Base64 / URL-encoded JSON when isEncoded=true. */
    static JSONArray decodeInput(String s) throws JSONException {
        if (s == null) return new JSONArray();
        try {
            return new JSONArray(s);
        } catch (JSONException plain) {
            try {
                return new JSONArray(new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8));
            } catch (Exception notBase64) {
                try {
                    return new JSONArray(URLDecoder.decode(s, "UTF-8"));
                } catch (Exception e) {
                    throw plain;
                }
            }
        }
    }

    private List<JSONObject> targets(Map<String, String> p, String domain, String kind) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if ("true".equals(p.get("doAllObjects"))) {
            String[] gen = generations.get(p.get("generationId"));
            return report(gen != null ? gen[0] : p.get("reportId"), domain, p.get("searchText"), null, null);
        }
        for (JSONObject in : each(decodeInput(p.get("inputFormat")))) {
            JSONObject o = find(kind, in.optString("objectGUID"), in.optString("objectSID"), in.optString("sAMAccountName"));
            out.add(o != null ? o : new JSONObject().put("sam", in.optString("sAMAccountName")).put("sid", in.optString("objectSID"))
                    .put("guid", in.optString("objectGUID")).put("missing", true));
        }
        return out;
    }

    private JSONArray objectAction(String action, Map<String, String> p, String domain, String kind) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject o : targets(p, domain, kind)) {
            String message = o.has("missing") ? null : apply(action, o, p, kind);
            result.put(new JSONObject().put("sAMAccountName", o.optString("sam")).put("objectGUID", o.optString("guid"))
                    .put("objectSID", o.optString("sid")).put("status", message == null || message.startsWith("!") ? "0" : "1")
                    .put("statusMessage", message == null ? "The object was not found." : message.replaceFirst("^!", "")));
        }
        return result;
    }

    /** Changes one object; returns the status message, starting with "!" on failure. */
    private String apply(String action, JSONObject o, Map<String, String> p, String kind) throws JSONException {
        switch (action) {
            case "EnableUser": case "EnableComputer": case "DisableUser": case "DisableComputer":
                o.put("enabled", action.startsWith("Enable"));
                if ("Never".equals(p.get("accountExpires"))) o.put("accountExpires", "Never");
                if ("EndOf".equals(p.get("accountExpires")) && p.get("expireTime") != null) o.put("accountExpires", p.get("expireTime"));
                return action.startsWith("Enable") ? "Successfully enabled." : "Successfully disabled.";
            case "UnlockUser":
                o.put("locked", false);
                return "Successfully unlocked.";
            case "DeleteUser": case "DeleteComputer":
                JSONArray list = data.getJSONArray(kind);
                for (int i = list.length() - 1; i >= 0; i--) if (list.getJSONObject(i) == o) list.remove(i);
                return "Successfully deleted.";
            case "ResetPwd":
                String type = p.getOrDefault("passwordType", "password"), pwd;
                if ("password".equals(type)) {
                    pwd = p.get("pwd") == null ? "" : new String(Base64.getMimeDecoder().decode(p.get("pwd")), StandardCharsets.UTF_8);
                    if (pwd.isEmpty()) return "!The password does not meet the password policy requirements.";
                } else {
                    pwd = UUID.randomUUID().toString().substring(0, 12);
                }
                boolean mustChange = "true".equals(p.get("mustChangePassword"));
                o.put("password", pwd).put("passwordExpired", mustChange).put("mustChangePassword", mustChange);
                return "password".equals(type) ? "Password reset successfully." : "Password reset successfully. New password: " + pwd;
            case "ResetComputer":
                o.put("accountResets", o.optInt("accountResets") + 1);
                return "Successfully reset.";
        }
        return "!Unknown action " + action + ".";
    }

    // ---------------------------------------------------------------- groups

    private JSONObject groupList(Map<String, String> p, String domain) throws JSONException {
        String s = p.get("searchText") == null || "null".equals(p.get("searchText")) ? "" : p.get("searchText").toLowerCase();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : each(data.getJSONArray("groups"))) {
            if (domain != null && !domain.equalsIgnoreCase(g.optString("domain")) || !g.getString("name").toLowerCase().contains(s)) continue;
            if (!"true".equals(p.get("isPrimaryGroup")) || !"Domain Local".equalsIgnoreCase(g.optString("scope"))) rows.add(g);
        }
        rows.sort(Comparator.comparing(g -> g.optString("name").toLowerCase()));
        int from = Math.max(0, parseInt(p.get("FROM_INDEX"), 1) - 1), range = parseInt(p.get("RANGE"), 100);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + range); i++) {
            JSONObject g = rows.get(i);
            list.put(new JSONObject().put("GROUP_NAME", g.getString("name")).put("DISTINGUISHED_NAME", g.optString("dn"))
                    .put("SID_STRING", g.optString("sid")).put("GROUP_SCOPE", g.optString("scope")));
        }
        return new JSONObject().put("GroupList", list).put("count", rows.size());
    }

    private String groupName(String name, String dnOrSid) throws JSONException {
        for (JSONObject g : each(data.getJSONArray("groups")))
            if (g.getString("name").equalsIgnoreCase(name) || g.optString("dn").equalsIgnoreCase(dnOrSid) || g.optString("sid").equals(dnOrSid))
                return g.getString("name");
        return null;
    }

    private JSONArray addRemoveGroups(Map<String, String> p, String domain) throws JSONException {
        String kind = "computer".equals(p.get("objectType")) ? "computers" : "users";
        JSONArray result = new JSONArray();
        for (JSONObject in : each(decodeInput(p.get("inputFormat")))) {
            JSONObject o = find(kind, in.optString("objectGUID"), in.optString("objectSID"), in.optString("sAMAccountName"));
            if (o == null && "-".equals(p.getOrDefault("objectType", "-")))
                o = find("computers", in.optString("objectGUID"), in.optString("objectSID"), in.optString("sAMAccountName"));
            String message = o == null ? "The object was not found." : changeGroups(o, p);
            result.put(new JSONObject().put("sAMAccountName", in.optString("sAMAccountName")).put("statusMessage", message));
        }
        return result;
    }

    private String changeGroups(JSONObject o, Map<String, String> p) throws JSONException {
        JSONArray groups = o.getJSONArray("groups");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) names.add(groups.getString(i));
        if (p.get("addGroup") != null) for (JSONObject g : each(new JSONArray(p.get("addGroup")))) {
            String name = groupName(g.optString("groupName"), g.optString("distinguishedName"));
            if (name == null) return "The group " + g.optString("groupName") + " was not found.";
            if (!names.contains(name)) names.add(name);
        }
        String primary = o.optString("primaryGroup");
        if (p.get("primaryGroup") != null) {
            JSONObject g = new JSONObject(p.get("primaryGroup"));
            primary = groupName(g.optString("primaryGroupName"), g.optString("primaryGroupSID"));
            if (primary == null || !names.contains(primary))
                return "The object must be a member of " + g.optString("primaryGroupName") + " before it becomes the primary group.";
        }
        if (p.get("removeGroup") != null) for (JSONObject g : each(new JSONArray(p.get("removeGroup")))) {
            String name = groupName(g.optString("groupName"), g.optString("SID"));
            if (name != null && name.equals(primary)) return "The primary group " + name + " cannot be removed.";
            names.remove(name);
        }
        o.put("groups", new JSONArray(names)).put("primaryGroup", primary);
        return MODIFIED;
    }

    // ---------------------------------------------------------------- workflow

    private JSONObject findRequest(String id) throws JSONException {
        for (JSONObject r : each(data.getJSONArray("requests"))) if (String.valueOf(r.getLong("id")).equals(id)) return r;
        return null;
    }

    private static boolean isOpen(JSONObject r) {
        return "open".equals(r.optString("status"));
    }

    private JSONObject requestList(Map<String, String> p, JSONObject admin) throws JSONException {
        String filter = p.getOrDefault("SEARCH_FILTER", "0"), search = p.getOrDefault("REQUEST_ID", "").toLowerCase();
        String me = admin.getString("loginName");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : each(data.getJSONArray("requests"))) {
            if ("1".equals(filter) && !me.equalsIgnoreCase(r.optString("requester"))) continue;
            if ("11".equals(filter) && !(isOpen(r) && r.optJSONArray("assignedTo") != null && r.getJSONArray("assignedTo").toString().toLowerCase().contains('"' + me.toLowerCase() + '"'))) continue;
            if (!(r.getLong("id") + " " + r.optString("subject")).toLowerCase().contains(search)) continue;
            rows.add(r);
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.optLong("id")).reversed());
        int from = Math.max(0, parseInt(p.get("FROM_INDEX"), 1) - 1), end = parseInt(p.get("END_INDEX"), from + 25);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), end); i++) {
            JSONObject r = rows.get(i);
            list.put(new JSONObject().put("SUBJECT", r.optString("subject")).put("REQUEST_ID", r.getLong("id"))
                    .put("CREATION_TIME", r.optString("created")).put("REQUEST_TYPE", filter).put("REQUESTER", r.optString("requester"))
                    .put("WORKFLOW_STATUS", WF + r.optString("stage")).put("STATUS", isOpen(r) ? OPEN : CLOSED)
                    .put("REQUEST_MODE", r.optLong("mode", 1)));
        }
        return new JSONObject().put("REQUEST_COUNT", rows.size()).put("requestType", filter)
                .put("ISADMIN", admin.optBoolean("isAdmin")).put("REQUEST_LIST", list);
    }

    private List<JSONObject> objectsOf(JSONObject r, String taskId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : each(r.getJSONArray("objects")))
            if (taskId == null || taskId.isEmpty() || "null".equals(taskId) || taskId.equals(String.valueOf(o.optLong("taskDetailsId")))) out.add(o);
        return out;
    }

    private JSONObject requestObjects(Map<String, String> p) throws JSONException {
        JSONObject r = findRequest(p.get("REQUEST_ID"));
        if (r == null) return new JSONObject().put("OBJECT_COUNT", 0).put("OBJECT_LIST", new JSONArray());
        List<JSONObject> rows = objectsOf(r, p.get("TASK_DETAILS_ID"));
        int from = Math.max(0, parseInt(p.get("FROM_INDEX"), 1) - 1), range = parseInt(p.get("RANGE"), 25);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + range); i++) {
            JSONObject o = new JSONObject(rows.get(i).toString());
            o.remove("taskDetailsId"); // the stub's own link to the task, no attribute of the object
            list.put(o);
        }
        return new JSONObject().put("OBJECT_COUNT", rows.size()).put("OBJECT_LIST", list);
    }

    /** The stage a request waits in: 2 review, 3 approve, 4 execute; 0 once executed or closed. */
    private static int rank(JSONObject r) {
        if (!isOpen(r)) return 0;
        switch (r.optString("stage")) {
            case "created": return 2;
            case "reviewed": return 3;
            case "approved": return 4;
            default: return 0;
        }
    }

    private JSONObject requestDetail(Map<String, String> p, JSONObject admin) throws JSONException {
        JSONObject r = findRequest(p.get("REQUEST_ID"));
        if (r == null) return new JSONObject().put("STATUS", "deleted");
        JSONArray tasks = taskDetails(r, r.getJSONArray("tasks")), successive = taskDetails(r, r.optJSONArray("successiveTasks"));
        String stage = r.optString("stage");
        int level = stage.equals("reviewed") ? 2 : stage.equals("approved") ? 3 : stage.equals("committed") ? 4 : stage.equals("created") ? 1 : 5;
        String right = new String[]{"", "", "review", "approve", "execute"}[rank(r)];
        JSONArray rights = admin.optJSONArray("workflowRights");
        boolean manage = isOpen(r) && rights != null && rights.toString().contains('"' + (right.isEmpty() ? "close" : right) + '"');
        JSONObject d = new JSONObject().put("subject", r.optString("subject")).put("description", r.optString("description"))
                .put("requestId", r.getLong("id")).put("requestor", r.optString("requester")).put("priority", r.optString("priority"))
                .put("creationTime", r.optString("created")).put("TASK_DETAILS", tasks).put("SUCCESSIVE_TASK_DETAILS", successive)
                .put("COMPLETE_HISTORY_DETAILS", r.getJSONArray("history").toString()).put("workflowStatus", WF + stage)
                .put("status", isOpen(r) ? OPEN : CLOSED).put("WFStatus", level).put("CURRENT_WORKFLOW", rank(r))
                .put("IS_AUTHORIZED_TO_MANAGE", manage).put("isSameAsRequester", admin.getString("loginName").equalsIgnoreCase(r.optString("requester")))
                .put("REQUEST_MODE", r.optLong("mode", 1));
        return new JSONObject().put("STATUS", "success").put("REQUEST_DETAILS", d);
    }

    /** The request's tasks as RequestDetails reads them; a task's timeDetails only where the data file gives it. */
    private JSONArray taskDetails(JSONObject r, JSONArray given) throws JSONException {
        JSONArray tasks = new JSONArray();
        for (JSONObject t : each(given)) {
            JSONObject task = new JSONObject().put("taskName", t.optString("taskName")).put("inputDetails", t.optString("inputDetails"))
                    .put("requestObjectCount", objectsOf(r, String.valueOf(t.getLong("taskDetailsId"))).size())
                    .put("requestActionId", t.getLong("requestActionId")).put("taskDetailsId", t.getLong("taskDetailsId"));
            if (t.has("timeDetails")) task.put("timeDetails", t.getString("timeDetails"));
            tasks.put(task);
        }
        return tasks;
    }

    private JSONObject requestAction(Map<String, String> p, JSONObject admin) throws JSONException {
        String op = p.getOrDefault("OPERATION", ""), me = admin.getString("loginName");
        JSONArray requests = data.getJSONArray("requests");
        boolean ok = false;
        if (op.equals("delete")) {
            JSONObject ids = new JSONObject(p.getOrDefault("SELECTED_GUID_STRING", "{}"));
            for (int i = requests.length() - 1; i >= 0; i--)
                if (ids.has(String.valueOf(requests.getJSONObject(i).getLong("id")))) { requests.remove(i); ok = true; }
            return new JSONObject().put("isSuccess", ok);
        }
        JSONObject r = findRequest(p.get("REQUEST_ID"));
        if (r == null) return new JSONObject().put("isSuccess", false);
        String comment = p.get("COMMENTS") == null || p.get("COMMENTS").isEmpty() || "null".equals(p.get("COMMENTS")) ? "" : ": " + p.get("COMMENTS");
        String stage = r.optString("stage");
        switch (op) {
            case "deleteWFRequestObject":
                JSONArray ids = new JSONArray(p.getOrDefault("SELECTED_GUID_STRING", "[]"));
                JSONArray objects = r.getJSONArray("objects");
                for (int i = objects.length() - 1; i >= 0; i--)
                    if (ids.toString().contains('"' + objects.getJSONObject(i).optString("OBJECT_UNIQUE_ID") + '"')) { objects.remove(i); ok = true; }
                if (ok) r.getJSONArray("history").put("Object removed by " + me + comment);
                return new JSONObject().put("isSuccess", ok);
            case "review": ok = stage.equals("created") && move(r, "reviewed", "Reviewed by " + me + comment); break;
            case "approve": ok = (stage.equals("created") || stage.equals("reviewed")) && move(r, "approved", "Approved by " + me + comment); break;
            case "execute":
                ok = stage.equals("approved") && execute(r) && move(r, "committed", "Executed by " + me + comment);
                break;
            case "reject": case "cancel":
                ok = isOpen(r) && !stage.equals("committed") && move(r, "rejected", (op.equals("reject") ? "Rejected by " : "Cancelled by ") + me + comment);
                if (ok) r.put("status", "closed");
                break;
            case "close":
                ok = isOpen(r) && move(r, "closed", "Closed by " + me + comment);
                if (ok) r.put("status", "closed");
                break;
        }
        return new JSONObject().put("isSuccess", ok);
    }

    private boolean move(JSONObject r, String stage, String history) throws JSONException {
        if (!isOpen(r)) return false;
        r.put("stage", stage).getJSONArray("history").put(history);
        return true;
    }

    /** Runs each task's action on its objects, as the management actions do. */
    private boolean execute(JSONObject r) throws JSONException {
        for (JSONObject t : each(r.getJSONArray("tasks"))) {
            String action = t.optString("action", "");
            if (action.isEmpty()) continue;
            String kind = action.endsWith("Computer") ? "computers" : "users";
            for (JSONObject o : objectsOf(r, String.valueOf(t.getLong("taskDetailsId")))) {
                JSONObject target = find(kind, o.optString("OBJECT_UNIQUE_ID"), o.optString("objectSID"), o.optString("sAMAccountName"));
                if (target != null) apply(action, target, new HashMap<>(), kind);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- helpers

    static List<JSONObject> each(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }
}
