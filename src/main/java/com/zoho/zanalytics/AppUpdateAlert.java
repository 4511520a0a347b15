/*
 * Fetches app-update details from the analytics backend and records what the user does with the
 * update dialog. GetAlertInfoThread posts either the parsed AppUpdateAlertData or the exception
 * that stopped it to its Handler. AlertInfoHandler and VersionInfoHandler handle both kinds of
 * message through the callbacks declared here. Each click method updates the preferences
 * AlertInfoHandler reads to suppress the dialog, then sends a stat on its own
 * SendUpdateAlertStatsThread. openStoreListing opens this app's store page when no direct store
 * URL is given.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppUpdateAlert
{
    /**
     * Prefers the com.android.vending activity that resolves a market details intent for this
     * package. The finally block opens the web listing whenever that activity was not started,
     * including when the query or startActivity throws.
     */
    static void openStoreListing(Context context) {
        String appPackageName = context.getPackageName();
        boolean playStoreOpened = false;
        try {
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName));
            final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
            for (final ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    final ActivityInfo otherAppActivity = otherApp.activityInfo;
                    final ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                    marketIntent.addFlags(268435456);
                    marketIntent.addFlags(2097152);
                    marketIntent.addFlags(67108864);
                    marketIntent.setComponent(componentName);
                    context.startActivity(marketIntent);
                    playStoreOpened = true;
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (!playStoreOpened) {
                final Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                context.startActivity(marketIntent);
            }
        }
    }
    
    /**
     * Clears the last-show date so no remind-later window holds back the next fetch, then reports
     * "download".
     */
    public static void onDownloadClicked(final String updateid) {
        PrefWrapper.putString(Singleton.instance.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
        new SendUpdateAlertStatsThread(updateid, "download").start();
    }
    
    /**
     * Stores today in dd/MM/yyyy, the format AlertInfoHandler parses to count days against the
     * server's reminder value.
     */
    public static void onRemindLaterClicked(final String updateid) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        final Date date = new Date();
        final String lastShowDate = dateFormat.format(date);
        PrefWrapper.putString(Singleton.instance.getContext(), "appupdate_popup_last_show_date", lastShowDate, "JProxyHandsetId");
        new SendUpdateAlertStatsThread(updateid, "later").start();
    }
    
    /**
     * Sets the flag that makes AlertInfoHandler skip the dialog with code 6 until the app version
     * changes.
     */
    public static void onIgnoreClicked(final String updateid) {
        PrefWrapper.putString(Singleton.instance.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
        PrefWrapper.putBoolean(true, "is_appupdate_cancelled");
        new SendUpdateAlertStatsThread(updateid, "ignore").start();
    }
    
    /**
     * Only reports the impression; no preference is changed.
     */
    public static void onImpressionShown(final String updateid) {
        new SendUpdateAlertStatsThread(updateid, "impression").start();
    }
    
    public interface VersionInfoCallBack
    {
        void onVersionInfoLoaded(AppUpdateAlertData p0);
        
        void onVersionInfoError();
    }
    
    /**
     * Receives AlertInfoHandler's result codes with the update data, which is null for code 4.
     */
    public interface AlertInfoCallBack
    {
        void onAlertInfoResult(int p0, AppUpdateAlertData p1);
    }
    
    static class GetAlertInfoThread extends Thread
    {
        /**
         * Must be set before start; it receives either an AppUpdateAlertData or the caught
         * exception.
         */
        Handler handler;
        
        @Override
        public void run() {
            try {
                String url = ApiBuilder.getUpdateInfoUrl(Utils.getAppVersionName());
                HashMap<String, String> headers = new HashMap<>();
                headers.put("zak", Singleton.instance.getApiToken());
                headers.put("uuid", Utils.getUuid());
                // POSTs the current app version with the token and uuid headers and the basic
                // device info as JSON. The result field holds a JSON string that is parsed a
                // second time.
                String response = Singleton.instance.requestSender.sendRequest(url, "POST", new JSONRequest(BasicInfo.getInfoJson().toString()), headers, Singleton.instance.requestSettings);
                JSONObject json = new JSONObject(response);
                json = new JSONObject(json.getString("result"));
                // When there is no update, no message is sent at all, so no handler callback
                // fires.
                if (json.getBoolean("hasupdate")) {
                    AppUpdateAlertData info = new AppUpdateAlertData();
                    info.updateId = json.getString("updateid");
                    info.currentVersion = json.getString("CurrentVersion");
                    JSONObject updateInfo = json.getJSONObject("updatedetails");
                    // optString fields become empty strings when absent, while updateid,
                    // CurrentVersion, updatedetails and option are required: a missing one throws
                    // and is delivered as an exception message.
                    info.metadata = updateInfo.optString("metadata");
                    info.feature = updateInfo.optString("feature");
                    info.featureTitle = updateInfo.optString("featuretitle");
                    info.reminder = updateInfo.optString("reminder");
                    info.option = updateInfo.getString("option");
                    info.storeUrl = updateInfo.optString("storeurl");
                    Message msg = new Message();
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            }
            catch (Exception e) {
                // Any failure, such as a network error or malformed JSON, is forwarded as the
                // message object so the handler reports an error.
                e.printStackTrace();
                Message msg = new Message();
                msg.obj = e;
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * The response is ignored and failures are only logged, so a lost stat never affects the
     * dialog flow.
     */
    static class SendUpdateAlertStatsThread extends Thread
    {
        String updateId;
        String action;
        
        SendUpdateAlertStatsThread(final String updateid, final String action) {
            this.updateId = updateid;
            this.action = action;
        }
        
        @Override
        public void run() {
            try {
                final String url = ApiBuilder.getAppUpdateStatUrl(this.action, this.updateId);
                final HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("zak", Singleton.instance.getApiToken());
                headers.put("uuid", Utils.getUuid());
                final JSONRequest body = new JSONRequest(BasicInfo.getInfoJson().toString());
                Singleton.instance.requestSender.sendRequest(url, "POST", body, headers, Singleton.instance.requestSettings);
            }
            catch (Exception e) {
                Utils.log(e.getMessage());
            }
        }
    }
}
