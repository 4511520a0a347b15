/*
 * Parses URL query strings into maps for ApiTrackerSync's tracked-URL rules.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

public class ApiTracker {

    // Parses "key=value&key2=value2" into a map; returns null if the string is malformed.
    static HashMap<String, String> parseQueryString(String qs) {
        try {
            if(!qs.isEmpty()) {
                final String[] pairs = qs.split("&");
                final HashMap<String, String> map = new HashMap<>();
                for (String pair : pairs) {
                    final String[] data = pair.split("=");
                    // Every pair needs "=" and a value: for "a=1&b=", split drops trailing empty
                    // strings, so "b=" becomes ["b"], data[1] throws, and the whole result is
                    // null.
                    map.put(data[0], data[1]);
                }
                return map;
            } else {
                return new HashMap<>();
            }
        } catch (Exception e) {
            Utils.logDebug(qs);
            Utils.logThrowable(e);
        }
        return null;
    }
}
