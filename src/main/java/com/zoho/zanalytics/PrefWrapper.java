/*
 * Static helpers over Android SharedPreferences: some read and write named files through an
 * explicit Context, and others use the "JProxyHandsetId" file through Singleton.instance's
 * context. Bitmaps are stored as Base64 text of their PNG bytes, so saveBitmap and loadBitmap must
 * use the same key and file name.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

class PrefWrapper {

    /**
     * Reassigned by every named-file call, so it holds only whichever file was opened last.
     */
    private static SharedPreferences prefs;

    static void clearBitmapCache(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sff", Context.MODE_PRIVATE);
        if (preferences.contains("bitmap")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("bitmap");
            editor.commit();
        }
    }

    static Bitmap loadBitmap(Context context, String key, String name) {
        try {

            // A missing key gives an empty string, and any decoding or conversion exception makes
            // the method return null.
            String iconText = getString(context, key, name);
            byte[] bytes = Base64.decode(iconText, Base64.DEFAULT);
            Bitmap icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return icon;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    static boolean getBoolean2(Context context, String key, String name) {
        // Returns false both for an absent key and for a stored false.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * Unlike the named-file reader, an absent handset key reads as true.
     */
    static boolean getHandsetBoolean(String key) {
        return handsetPrefs().getBoolean(key, true);
    }

    private static SharedPreferences.Editor handsetEditor() {
        return handsetPrefs().edit();
    }

    static int getHandsetInt(String key) {
        return handsetPrefs().getInt(key, 0);
    }

    /**
     * Requires Singleton.instance to be set; each call opens the file again by name.
     */
    private static SharedPreferences handsetPrefs() {
        Context context = Singleton.instance.getContext();
        return context.getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (prefs.contains(key)) {
            // A present key returns its stored string, while an absent one returns "" rather than
            // null.
            return prefs.getString(key, null);
        } else {
            return "";
        }
    }

    static long getSyncInterval() {
        // Falls back to 30000 when no interval has been saved.
        return handsetPrefs().getLong("inappsyncinterval", 30000);
    }

    static boolean getSendCrashAloneDefault() {
        return handsetPrefs().getBoolean("default_send_crash_alone", true);
    }

    static boolean saveBitmap(Bitmap bitmap, Context context, String key, String name) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            String iconText = Base64.encodeToString(byteArray, Base64.DEFAULT);
            putString(context, key, iconText, name);
        } catch (Throwable t) {
            // Any failure while encoding or writing, even an Error, makes the method return false.
            return false;
        }

        return true;
    }

    static void putBoolean2(Context context, String key, boolean value, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously before returning, whereas the handset setters use apply and
        // write in the background.
        editor.commit();
    }

    static void putHandsetInt(int value, String key) {
        handsetEditor().putInt(key, value).apply();
    }

    static void putHandsetBoolean(boolean value, String key) {
        handsetEditor().putBoolean(key, value).apply();
    }

    static void putString(Context context, String key, String value, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
