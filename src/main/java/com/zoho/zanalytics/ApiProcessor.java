package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records outgoing HTTP calls as API analytics.
 * registerApi stores a call under a key and recordApiResponse completes it;
 * both do nothing unless the SDK is set up and ZAnalytics allows tracking.
 */
class ApiProcessor {
    private static ArrayList<Api> apis = new ArrayList<>();
    private static ConcurrentHashMap<String, Api> apisById = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    private static final Object lock = new Object();

    static void clearApis() {
        synchronized (ApiProcessor.lock) {
            apis.clear();
        }
    }

    static void recordApiResponse(String key, int statusCode) {
        if (key == null) {
            return;
        }

        synchronized (ApiProcessor.lock) {
            // Calls are recorded only when ZAnalytics.isDisabled() returns true; the same check
            // guards registerApi.
            if (Singleton.instance != null && ZAnalytics.isDisabled()) {
                try {
                    Api apiLastTracked = apisById.remove(key);
                    if (apiLastTracked != null) {
                        apiLastTracked.endTime = Utils.getCurrentTimeMillis();
                        apiLastTracked.statusCode = statusCode;
                        // The response body is never kept; an empty string is stored.
                        apiLastTracked.response = "";
                        // The entry is removed from apisById, so calling again with the same key
                        // does not add the same Api object to the pending list a second time.
                        apis.add(apiLastTracked);
                    }
                } catch (Exception exception) {
                    Utils.logThrowable(exception);
                }

            }
        }
    }

    static ArrayList<Api> getPendingApis() {
        synchronized (ApiProcessor.lock) {
            // Returns a copy, so callers can read it outside the lock.
            return new ArrayList<>(apis);
        }
    }

    static String registerApi(String url, String type) {
        synchronized (ApiProcessor.lock) {
            if (Singleton.instance != null && ZAnalytics.isDisabled()) {
                String apiUrl;
                String qp;
                try {
                    // For example, "a/b?x=1" splits into the URL "a/b" and the query string "x=1";
                    // everything after the first "?" is kept.
                    if (url.contains("?")) {
                        apiUrl = url.substring(0, url.indexOf("?"));
                        qp = url.substring(url.indexOf("?") + 1);
                    } else {
                        apiUrl = url;
                        qp = "";
                    }
                } catch (Exception exception) {
                    Utils.logThrowable(exception);
                    return null;
                }

                HashMap<String, String> property = new HashMap<>();
                property.put("url", url);
                property.put("method", type);
                // The full URL, including its query, is what gets validated.
                if(!Validator.instance.isValidHeaders(property)) {
                    return null;
                }

                Api apiToCurrentTrack = new Api();
                long startTime = Utils.getCurrentTimeMillis();
                apiToCurrentTrack.url = apiUrl;
                apiToCurrentTrack.method = type;
                apiToCurrentTrack.startTime = startTime;
                apiToCurrentTrack.queryString = qp;
                // The start time doubles as the key of the tracked call
                apisById.put("" + startTime, apiToCurrentTrack);
                return "" + startTime;
            } else {
                return null;
            }
        }
    }
}
