/*
 * Keeps the application context, the current activity and a shared map of config and metadata
 * values. Lifecycle callbacks set the context and activity, while publishMeta reads country,
 * network operator and time zone, validates them with Inspector, and only on success writes them
 * into the map that getValue reads.
 */
package com.zoho.zanalytics.corePackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

class Gasoline {

    private static Context appContext;
    /**
     * Holding an Activity in a static field is flagged by lint; LifecycleCallbacks clears this
     * reference when the last started activity stops.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;
    /**
     * Config and metadata values read by getValue and written by publishMeta.
     */
    private static ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    /**
     * Unchecked cast: an absent key gives null, and a value of the wrong type fails only at the
     * caller.
     */
    static <T> T getValue(String key) {
        return (T) values.get(key);
    }

    /**
     * Builds a locale from the network ISO country code and returns its display name, e.g. "us"
     * gives "United States" in an English locale; returns "" when there is no telephony service or
     * anything throws.
     */
    private static String getNetworkCountry() {
        Context context = getAppContext();
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                country = new Locale("", telephonyManager.getNetworkCountryIso()).getDisplayName();
            }
        } catch (Exception e) {
        }
        return country;
    }

    private static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    private static String getNetworkOperator() {
        Context context = getAppContext();
        String carrier = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                carrier = manager.getNetworkOperatorName().trim();
            }
        } catch (Exception e) {
        }
        return carrier;
    }

    static void setCurrentActivity(Activity currentActivity) {
        Gasoline.currentActivity = currentActivity;
    }

    static void setAppContext(Context appContext) {
        Gasoline.appContext = appContext;
    }

    static Context getAppContext() {
        return appContext;
    }

    static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Validation runs on a temporary map first, so a rejected value leaves the previously
     * published meta in place.
     */
    static void publishMeta() {
        try {
            ConcurrentHashMap<String, Object> metaHash = new ConcurrentHashMap<>();
            metaHash.put("country", getNetworkCountry());
            metaHash.put("service_provider", getNetworkOperator());
            metaHash.put("time_zone", getTimeZoneId());
            Inspector.INSTANCE.validate(metaHash);

            values.put("country", getNetworkCountry());
            values.put("service_provider", getNetworkOperator());
            values.put("time_zone", getTimeZoneId());
        } catch (Exception e) {
            String sdkVersion = getSdkVersion();
            // A missing show_logs flag is treated as logging enabled.
            if (Boolean.FALSE.equals(values.get("zanal_config_show_logs"))) {
                return;
            }
            // String.valueOf keeps a null exception message from failing the log call, printing
            // "null" instead.
            Log.e("ZAnalytics V" + sdkVersion, String.valueOf(e.getMessage()));
        }
    }

    private static String getSdkVersion() {
        return "1.5";
    }
}
