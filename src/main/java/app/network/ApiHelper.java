/*
 * Static helpers for talking to the configured server. They assemble the base URL from stored
 * protocol, host and port preferences, open HTTP or HTTPS connections with fixed timeouts,
 * form-encode parameters, read response bodies and build a JSON error string. HTTPS connections
 * rely on a process-wide default socket factory that is created lazily on first use and kept in a
 * static field.
 */
package app.network;

import util.AppUtil;
import android.app.Activity;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class ApiHelper {

    private static SSLSocketFactory sslSocketFactory;

    public static String buildBaseUrl(Activity activity) {
        // The three preferences are joined as protocol, "://", host, ":", port and a trailing "/",
        // with no checking of empty or missing values.
        String host = AppUtil.getPreference(activity, "url");
        String port = AppUtil.getPreference(activity, "port");
        return AppUtil.getPreference(activity, "protocol") + "://" + host + ":" + port + "/";
    }

    /**
     * Produces {"ERROR":{"ERROR_CODE":errorCode}}. If the put fails, it returns "{}" instead.
     */
    public static String buildErrorResponse(String errorCode) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ERROR", new JSONObject().put("ERROR_CODE", errorCode));
        } catch (Exception e) {
            Log.d("getErrorResponse ", "Exception occurred = " + e.getMessage());
        }
        return jSONObject.toString();
    }

    public static HttpURLConnection openHttpConnection(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Both connect and read waits are capped at 60000 ms, one minute. Any failure opening
            // the URL is logged and yields null, so callers must check the result.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            return connection;
        } catch (Exception e) {
            Log.d("getHttpClient", " Exception occurred:  " + e.getMessage());
            return null;
        }
    }

    public static HttpsURLConnection openHttpsConnection(String url) {
        try {
            // Built only once. If initSslSocketFactory fails, the field stays null and the next
            // call tries again.
            if (sslSocketFactory == null) {
                initSslSocketFactory();
            }
            // The cast fails for a non-https URL, and the catch turns that into a null return. The
            // connection uses the default socket factory set by initSslSocketFactory rather than
            // one set here.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            return connection;
        } catch (Exception e) {
            Log.d("getHttpsClient", " Exception occurred:  " + e.getMessage());
            return null;
        }
    }

    public static String encodeParams(Map<String, String> hashMap) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        if (hashMap != null) {
            boolean first = true;
            for (String key : hashMap.keySet()) {
                String value = hashMap.get(key);
                // Entries with a null key or value are skipped without leaving a stray "&". The
                // rest are joined in the map's iteration order, so {"a": "x y", "b": null} gives
                // "a=x+y". A null or empty map gives an empty string.
                if (!(key == null || value == null)) {
                    if (first) {
                        first = false;
                    } else {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                    stringBuilder.append("=");
                    stringBuilder.append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        }
        return stringBuilder.toString();
    }

    public static boolean isHttps(Activity activity) {
        return "https".equalsIgnoreCase(AppUtil.getPreference(activity, "protocol"));
    }

    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // Decodes with the platform default charset and joins lines with their terminators
        // dropped, so a body of "a", a newline, then "b" comes back as "ab".
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                stringBuilder.append(readLine);
            } else {
                return stringBuilder.toString();
            }
        }
    }

    public static void putAuthToken(Map<String, String> hashMap, Activity activity) {
        AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
        int buildNumber = admpApplication.getBuildNumber();
        String authToken = admpApplication.getAuthToken();
        // Older server builds expect the token as a request parameter
        if (buildNumber < 7163) {
            hashMap.put("AuthToken", authToken);
        }
    }

    public static void initSslSocketFactory() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream makes an empty key store. The new factory then becomes
            // the default for every HttpsURLConnection created afterwards, and any exception is
            // only logged.
            keyStore.load(null, null);
            sslSocketFactory = new TrustAllSocketFactory(keyStore);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            Log.d("setDefSSLSocketFactory ", " Exception occurred:  " + e);
        }
    }
}
