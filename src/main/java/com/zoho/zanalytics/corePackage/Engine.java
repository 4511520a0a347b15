/*
 * Exposes app-wide state to SDK code: static accessors read and write the foreground, paused and
 * activity-count flags in AppFlags, and instance getters read config and device metadata from
 * Gasoline's shared value map. Getters return null when a key has not been stored, and the generic
 * cast means a value of another type fails only at the caller.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.content.Context;

public abstract class Engine {

    private Strokes strokes = new Strokes();

    public static int getActivityCount() {
        return AppFlags.activityCount;
    }

    public static boolean isForegroundFlag() {
        return AppFlags.foreground;
    }

    public static boolean isPausedFlag() {
        return AppFlags.paused;
    }

    public static void setForegroundFlag(boolean foreground) {
        AppFlags.foreground = foreground;
    }

    public static void setPausedFlag(boolean paused) {
        AppFlags.paused = paused;
    }

    /**
     * The Boolean return type means an absent key yields null, and unboxing that null would throw.
     */
    public Boolean isSyncAdapter() {
        return Gasoline.getValue("zanal_config_sync_adapter");
    }

    public String getApiToken() {
        return Gasoline.getValue("zanal_config_api_token");
    }

    public String getBaseUrl() {
        return Gasoline.getValue("zanal_config_baseurl");
    }

    public Context getContext() {
        return Gasoline.getAppContext();
    }

    public Activity getActivity() {
        return Gasoline.getCurrentActivity();
    }

    public String getAppId() {
        return Gasoline.getValue("zanal_config_appid");
    }

    public String getVersionName() {
        return Gasoline.getValue("version_name");
    }

    public String getReleaseVersion() {
        return Gasoline.getValue("release_version");
    }

    public Boolean isShowLogs() {
        return Gasoline.getValue("zanal_config_show_logs");
    }

    /**
     * The cast makes String.valueOf pick its Object overload; a stored "1" or 1 both give 1, while
     * an absent key gives "null" and parseInt throws.
     */
    public int getMode() {
        return Integer.parseInt(String.valueOf((Object) Gasoline.getValue("zanal_config_mode")));
    }

    public String getDeviceUdid() {
        return Gasoline.getValue("device_udid");
    }

    /**
     * Re-reads country, network operator and time zone into the shared map.
     */
    public void refreshMeta() {
        Gasoline.publishMeta();
    }

    public String getDeviceName() {
        return Gasoline.<String>getValue("device_name");
    }

    public String getOsVersion() {
        return Gasoline.<String>getValue("os_version");
    }

    public String getCountry() {
        return Gasoline.<String>getValue("country");
    }

    public String getTimeZone() {
        return Gasoline.<String>getValue("time_zone");
    }

    public String getServiceProvider() {
        return Gasoline.<String>getValue("service_provider");
    }
}
