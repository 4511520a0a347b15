/*
 * Collects static helpers shared across the SDK. Most methods delegate to Singleton.instance,
 * while the rest read device state (battery, network, orientation, screen size, thread) through
 * the Context that Singleton supplies. Debug logging is gated by the Singleton's logging flag and
 * never throws, so it can be used from catch blocks. Several helpers swallow exceptions and fall
 * back to a default string or false, so their results are best-effort values.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

class Utils {


    static void logThrowable(Throwable t) {
        logDebug(StackTraceBuilder.getStackTraceString(t));
    }

    static void logDebug(String string) {
        // Any exception, including one from reading the logging flag, is swallowed so that logging
        // from a catch block cannot raise a new failure; the tag reads "ZAnalytics V1.5".
        try {
            if (!isLoggingEnabled()) {
                return;
            }
            if (string == null) {
                return;
            }
            Log.d("ZAnalytics V" + getSdkVersion(), string);
        } catch (Exception e) {
        }
    }

    static String readStream(InputStream inputStream) throws IOException {

        // available() only sizes the builder initially. readLine strips line terminators and each
        // line is appended without one, so "a\nb" comes back as "ab".
        StringBuilder stringBuilder = new StringBuilder(inputStream.available());
        BufferedReader reader = null;

        // A read failure is swallowed by the empty catch, so the caller gets whatever text was
        // read before it rather than an exception.
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the wrapped InputStream; a failure here is
                    // only logged.
                    reader.close();
                } catch (IOException e) {
                    logDebug(e.getMessage());
                }
            }

        }
        return stringBuilder.toString();
    }

    static int scaleColorAlpha(int color, float alphaMultiplier) {
        // Only alpha is scaled and rounded: alpha 200 with multiplier 0.5 gives 100, while red,
        // green and blue pass through unchanged.
        int alpha = Math.round(Color.alpha(color) * alphaMultiplier);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    static Boolean isEnabled() {
        return Singleton.instance.isEnabled();
    }

    static void refreshState() {
        Singleton.instance.refreshState();
    }

    static void applyLocale(Activity activity) {
        // Nothing changes unless apiKey is set; apiKey becomes the language and userId, when
        // present, the country of the new default locale, which is also pushed into the activity's
        // base resources so later lookups use it.
        if (Singleton.instance.apiKey != null) {
            Locale locale;
            if (Singleton.instance.userId != null) {
                locale = new Locale(Singleton.instance.apiKey, Singleton.instance.userId);
            } else {
                locale = new Locale(Singleton.instance.apiKey);
            }
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        }
    }

    static float dpToPx(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi gives 10 * 3 = 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }


    static Boolean isLoggingEnabled() {
        return Singleton.instance.isLoggingEnabled();
    }

    static String getSdkVersion() {
        return "1.5";
    }

    static String getAppId() {
        return Singleton.instance.getAppId();
    }

    static String getDeviceId() {
        return Singleton.instance.getDeviceId();
    }

    static int getVersionCode() {
        return Singleton.instance.getVersionCode();
    }

    static String getUserAgent() {
        return Singleton.instance.getUserAgent();
    }

    static String getAppKey() {
        return Singleton.instance.getAppKey();
    }

    static String getCountry() {
        return Singleton.instance.getCountry();
    }

    static String getBatteryLevel(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        double batteryPct = -1;
        // If either extra is missing the value stays -1 and is returned as "-1.0"; otherwise level
        // 45 of scale 50 yields "90.0".
        if (level >= 0 && scale > 0) {
            batteryPct = level * 100d / scale;
        }
        return batteryPct + "";
    }

    static Context getContext() {
        return Singleton.instance.getContext();
    }

    static String getSessionId() {
        return Singleton.instance.getSessionId();
    }

    static Activity getCurrentActivity() {
        return Singleton.instance.getCurrentActivity();
    }

    static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    static String getDeviceModel() {
        return Singleton.instance.getDeviceModel();
    }

    static String getDeviceManufacturer() {
        return Singleton.instance.getDeviceManufacturer();
    }

    static String getNetworkType2() {
        String networkType = "Unknown";
        try {

            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            int networkType2 = manager.getNetworkType();
            // Any type not listed, or any exception while reading it, ends in "Unknown".
            switch (networkType2) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
            }
        } catch (Exception e) {
        }
        return networkType;
    }

    static String getOsName() {
        return Singleton.instance.getOsName();
    }

    static String getScreenOrientation() {
        WindowManager windowManager = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return "portrait";
            case Surface.ROTATION_180:
                return "reverse portrait";
            case Surface.ROTATION_90:
                return "landscape";
            case Surface.ROTATION_270:
            // ROTATION_270 shares the default branch, so an unexpected rotation is also reported
            // as reverse landscape.
            default:
                return "reverse landscape";
        }
    }

    static String getAppVersionName() {
        return Singleton.instance.getAppVersionName();
    }

    static String getUserId() {
        return Singleton.instance.getUserId();
    }

    static boolean isMainThread()
    {
        // Looper.isCurrentThread exists only from API 23, so older versions compare the current
        // thread with the main looper's thread.
        return( Build.VERSION.SDK_INT >= 23 ? Looper.getMainLooper().isCurrentThread() : Thread.currentThread() == Looper.getMainLooper().getThread() );
    }

    static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // No active network counts as disconnected, and the catch turns any failure into
            // false.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            return isConnected;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isTablet() {
        // Both checks mask screenLayout to its size bucket; the device counts as a tablet when
        // that bucket is large or 4.
        boolean xlarge = ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


}
