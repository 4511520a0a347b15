// Stand-in for the analytics server that the SDK posts to (it cannot be had here); see the class comment.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the analytics server the SDK (app/analytics, app/crash, zennonix/crash) posts to.
 * It issues bearer tokens, registers devices and takes crash, engagement and user posts under
 * /sdk/api/zennonix/. It checks what it can: each body's JWT signature against the app's shipped
 * zennonix_zak, the bearer token it issued, the device it registered, and that the uuid header
 * decrypts with the private half of the shipped zennonix_rsa_key (stubs/analytics-rsa-private.key).
 * Run from the project's root.
 */
public final class AnalyticsServer {
    /** One post the stand-in accepted: its path, query parameters, headers and decoded body. */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Received(String path, Map<String, String> query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final byte[] zak;
    private final PrivateKey rsaKey;
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, Map<String, Integer>> ids = new HashMap<>();
    private final List<Received> received = new ArrayList<>();
    private HttpServer server;

    public AnalyticsServer() throws Exception {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings_zennonix.xml")), StandardCharsets.UTF_8);
        Matcher zakMatch = Pattern.compile("name=\"zennonix_zak\"[^>]*>([^<]+)<").matcher(strings);
        if (!zakMatch.find()) {
            throw new IllegalStateException("no zennonix_zak in strings_zennonix.xml");
        }
        zak = zakMatch.group(1).trim().getBytes(StandardCharsets.UTF_8);
        byte[] key = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("stubs/analytics-rsa-private.key")));
        rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/api/zennonix/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The accepted posts whose path ends with the given text, oldest first. */
    public synchronized List<Received> received(String pathEnd) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.endsWith(pathEnd)) {
                list.add(r);
            }
        }
        return list;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (Exception e) {
            reply(exchange, 500, "{\"result\":\"failure\"}");
        }
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        try {
            body = verifyJwt(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 400, failure("INVALID_DATA"));
            return;
        }
        if (path.endsWith("/app/bearertoken")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply(exchange, 200, success(new JSONObject().put("token", token)));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            reply(exchange, 401, failure("SESSION_TOKEN_EXPIRED"));
            return;
        }
        Received post = new Received(path, query, body);
        for (String name : new String[]{"mapid", "apid", "Content-Encoding"}) {
            post.headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        JSONObject data = new JSONObject();
        if (path.endsWith("/device/add")) {
            try {
                post.headers.put("uuid", decryptRsa(exchange.getRequestHeaders().getFirst("uuid")));
            } catch (Exception e) {
                reply(exchange, 400, failure("INVALID_UUID"));
                return;
            }
            String deviceId = String.valueOf(100000 + devices.size());
            devices.add(deviceId);
            JSONObject device = new JSONObject(body);
            data.put("deviceid", deviceId).put("anonymousid", "anon-" + deviceId)
                    .put("osversionid", idOf("osversion", device.optString("osversion")))
                    .put("timezoneid", idOf("timezone", device.optString("timezone")))
                    .put("modelid", idOf("model", device.optString("model")))
                    .put("devicetypeid", idOf("devicetype", device.optString("devicetype")));
        } else if (!path.endsWith("/anondevice/update") && !devices.contains(query.get("deviceid"))) {
            reply(exchange, 400, failure("INVALID_DATA"));
            return;
        } else if (path.endsWith("/user/registerstatus")) {
            data.put("userid", String.valueOf(500000 + received("/user/registerstatus").size()));
        }
        received.add(post);
        reply(exchange, 200, success(data));
    }

    /** The server's id for a value of one kind (model, time zone, ...): 1 for the first value seen, and so on. */
    private int idOf(String kind, String value) {
        Map<String, Integer> values = ids.computeIfAbsent(kind, k -> new HashMap<>());
        Integer id = values.get(value);
        if (id == null) {
            id = values.size() + 1;
            values.put(value, id);
        }
        return id;
    }

    /**
     * Checks the HS256 signature over "header.payload" with the zak and returns the payload: the
     * gzip'd text of the SDK's own JWTs, or the "sub" claim of the others.
     */
    private String verifyJwt(String jwt) throws Exception {
        String[] parts = jwt.trim().split("\\.");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(zak, "HmacSHA256"));
        byte[] signature = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
        if (!MessageDigest.isEqual(signature, Base64.getUrlDecoder().decode(parts[2]))) {
            throw new SecurityException("bad signature");
        }
        byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
        if (payload.length > 1 && payload[0] == (byte) 0x1f && payload[1] == (byte) 0x8b) {
            return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(payload))), StandardCharsets.UTF_8);
        }
        return new JSONObject(new String(payload, StandardCharsets.UTF_8)).getString("sub");
    }

    private String decryptRsa(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKey);
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String success(JSONObject data) throws Exception {
        return new JSONObject().put("result", "success").put("data", data).toString();
    }

    private static String failure(String code) throws Exception {
        return new JSONObject().put("result", "failure").put("error_code", code).toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
