/*
 * Static helpers shared by the push services and the notification screens. They check Google Play
 * services and start token registration, store tokens in app preferences under NEW_APP_TOKEN and
 * OLD_APP_TOKEN, and keep a process-wide registered flag. They also run database operations on
 * stored notifications, several of which end by restarting InlineNotificationList so it redraws.
 * Foreground and current-activity lookups delegate to AdmpApplication.
 */
package com.calvodex.admp.pushnotifications;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.InlineNotificationList;

import util.AppUtil;

import com.google.android.gms.common.GoogleApiAvailability;

import app.database.DatabaseHelper;

public class PushNotificationUtil {
    /**
     * Registration state is held only in memory. It is set by the token services, cleared when
     * Play services are missing, and starts false again in each new process until registration
     * runs.
     */
    private static boolean tokenRegistered = false;

    public static void checkPlayServicesAndRegister(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 means Google Play services are available
        if (resultCode != 0) {
            // A resolvable error, such as an outdated version, gets both a toast and the system
            // notification that lets the user fix it; any other error gets only a toast.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                Toast.makeText(context, "Please install/upgrade Google Play services for enabling push notifications!", Toast.LENGTH_LONG).show();
                GoogleApiAvailability.getInstance().showErrorNotification(context, resultCode);
            } else {
                Toast.makeText(context, "Push Notification cannot be provided for the device!", Toast.LENGTH_LONG).show();
            }
            tokenRegistered = false;
        } else {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            // The token is fetched and stored on RegistrationIntentService's worker thread, which
            // sets tokenRegistered when it finishes; the flag is not set here.
            context.startService(intent);
        }
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including those from the listener's
        // showNotification.
        notificationManager.cancelAll();
    }

    /**
     * Calls deleteNotificationsForUser with value, then restarts the list screen so it shows the
     * result.
     */
    public static void deleteNotificationAndShowList(Context context, String value,
                                                     InlineNotificationList inlineNotificationList) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.deleteNotificationsForUser(value);
        openNotificationList(inlineNotificationList);
    }

    /**
     * Removes the read notifications for value through deleteReadNotifications, then restarts the
     * list.
     */
    public static void markNotificationAndShowList(Context context, String value,
                                                   InlineNotificationList inlineNotificationList) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.deleteReadNotifications(value);
        openNotificationList(inlineNotificationList);
    }

    /**
     * Deletes only the stored database entry for requestId; a posted system notification is left
     * in place.
     */
    public static void dismissNotification(String requestId, Context context) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.deleteNotification(requestId);
    }

    public static void clearNotificationData(Context context) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.clearNotifications();
    }

    /**
     * The listener service compares this activity's class name to choose which screen to refresh.
     */
    public static Activity getCurrentActivity(Context context) {
        AdmpApplication myApp = (AdmpApplication) context.getApplicationContext();
        return myApp.getCurrentActivity();
    }

    public static String getNewAppToken(Context context) {
        return AppUtil.getPreference(context, "NEW_APP_TOKEN");
    }

    public static String getOldAppToken(Context context) {
        return AppUtil.getPreference(context, "OLD_APP_TOKEN");
    }

    /**
     * The listener service uses this logged-in flag as its foreground test.
     */
    public static boolean isAppInForeground(Context context) {
        AdmpApplication myApp = (AdmpApplication) context.getApplicationContext();
        return myApp.isLoggedIn();
    }

    public static boolean isPushRegistered() {
        return tokenRegistered;
    }

    /**
     * Marks all notifications for value as read through markAllNotificationsRead, then restarts
     * the list.
     */
    public static void clearNotificationAndShowList(Context context, String value,
                                                    InlineNotificationList inlineNotificationList) {

        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.markAllNotificationsRead(value);

        openNotificationList(inlineNotificationList);
    }

    /**
     * Matches stored entries by their raw custom-attributes text and marks them read; nothing is
     * deleted.
     */
    public static void deleteNotificationData(String customAttributes, Context context) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.markNotificationsReadByAttributes(customAttributes);
    }

    /**
     * Redraws the list by starting a fresh InlineNotificationList from the current instance and
     * then finishing the old one.
     */
    public static void openNotificationList(InlineNotificationList inlineNotificationList) {
        Intent intent = new Intent(inlineNotificationList, InlineNotificationList.class);
        inlineNotificationList.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        inlineNotificationList.startActivity(intent);
        inlineNotificationList.finish();
    }

    public static void setPushRegistered(boolean tokenRegistered) {
        PushNotificationUtil.tokenRegistered = tokenRegistered;
    }

    /**
     * Both token services call saveOldAppToken with the current new token before calling this, so
     * the previous token remains available.
     */
    public static void saveNewAppToken(String token, Context context) {
        AppUtil.savePreference(context, "NEW_APP_TOKEN", token);
    }

    public static void saveOldAppToken(String token, Context context) {
        AppUtil.savePreference(context, "OLD_APP_TOKEN", token);
    }       

}
