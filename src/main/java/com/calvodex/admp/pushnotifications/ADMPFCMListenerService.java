/*
 * Handles each incoming FCM data message by reading a JSON string from the "MESSAGE" data key and
 * pulling out the message text, the title and a nested custom-attributes JSON. The message is
 * stored in the local notification database when a user name is set. Only messages whose "NA"
 * attribute equals "1" go further. If the app is not treated as in the foreground, a system
 * notification is posted; otherwise the currently tracked screen is refreshed. Any parse or lookup
 * failure is caught and only printed, so a bad message is dropped without any visible effect.
 */
package com.calvodex.admp.pushnotifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.HomePage;
import com.calvodex.admp.activities.InlineNotificationList;
import com.calvodex.admp.activities.Login;

import org.json.JSONObject;

import com.google.firebase.messaging.RemoteMessage;

import app.database.DatabaseHelper;

public class ADMPFCMListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String title;
        String notificationMessage; //Message to be displayed
        String customAttributes; //Custom attributes of the push notification
        String notificationAction; //Push notification type
        String requestId;
        String jsonMessage;

        // If the "MESSAGE" key is absent, this is null, and the JSONObject parse below throws into
        // the outer catch.
        jsonMessage = message.getData().get("MESSAGE");

        Log.d("Notification Receiver", "Message received from FCM......." + jsonMessage);

        try {
            // This is really the application's logged-in flag (see
            // PushNotificationUtil.isAppInForeground), read before any parsing.
            Boolean isAppOpen = PushNotificationUtil.isAppInForeground(getApplicationContext());
            JSONObject jObject = new JSONObject(jsonMessage);
            notificationMessage = jObject.getString("MESSAGE");
            title = jObject.getString("TITLE");
            // CUSTOM_ATTRIBUTES is a JSON string nested inside the outer JSON; the raw text is
            // kept for storage and intent extras and is parsed separately for its fields.
            customAttributes = jObject.getString("CUSTOM_ATTRIBUTES");
            jObject = new JSONObject(customAttributes);


            // getString throws JSONException when "NA" is missing, so such a message is neither
            // stored nor shown.
            notificationAction = jObject.getString("NA");

            AdmpApplication app = (AdmpApplication) getApplication();

            // With an empty user name the message is not persisted, but the steps below still run.
            if (!"".equals(app.getUserName())) {
                DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                db.insertNotification(app.getLoginId(), notificationMessage, title, customAttributes, false, System.currentTimeMillis());
            }


            Log.d("Notification Receiver", "Is app running: " + isAppOpen);

            // Any action type other than "1" stops here, after storage, with no notification and
            // no screen update.
            if (!"1".equals(notificationAction)) {
                return;
            }

            jObject = new JSONObject(customAttributes);
            // REQUEST_ID must be an integer string, because showNotification parses it as both the
            // PendingIntent request code and the notification id; a value such as "abc" throws
            // NumberFormatException and is swallowed by the outer catch.
            requestId = jObject.getString("REQUEST_ID");

            // In the background case the tap target is Login rather than a request screen, and the
            // request id and raw attributes travel as extras.
            if (!isAppOpen) {
                Intent loginIntent = new Intent(this, Login.class);
                loginIntent.putExtra("PUSH_LOGIN", true);
                loginIntent.putExtra("WF_REQUEST_ID", requestId);
                loginIntent.putExtra("CUSTOM_ATTRIBUTES", customAttributes);
                showNotification(requestId, notificationMessage, title, loginIntent);
            } else {
                // The class-name comparison is exact, so a subclass of HomePage or
                // InlineNotificationList gets no refresh.
                final Activity currentActivity = PushNotificationUtil.getCurrentActivity(getApplicationContext());
                Log.d("Notification Receiver", "Current Activity: " + currentActivity.getClass().getName());
                if ("com.calvodex.admp.activities.HomePage".equals(currentActivity.getClass().getName())) {
                    ((HomePage) currentActivity).runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                ((HomePage) currentActivity).updateUnreadCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("com.calvodex.admp.activities.InlineNotificationList".equals(currentActivity.getClass().getName())) {
                    // Refreshes the open list by restarting it, so the newly stored entry appears.
                    PushNotificationUtil.openNotificationList((InlineNotificationList) currentActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
     * With FLAG_UPDATE_CURRENT, a repeat request code replaces the extras of the existing
     * PendingIntent.
     */
    private int getPendingIntentFlags() {
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return flag;
    }

    /**
     * The numeric request id is used both as the PendingIntent request code and as the
     * notification id. As a result, a second push for request 42 replaces the earlier notification
     * and refreshes its extras instead of stacking a new one.
     */
    private void showNotification(String requestId, String message, String title, Intent intent) {
        // If Login is already in the task, it is reused and the activities above it are cleared,
        // so the intent arrives through onNewIntent rather than creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(requestId), intent, getPendingIntentFlags());
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.admpnewicon)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);


        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // API 26+ requires a channel. Creating one with an existing id keeps the channel but may
        // update its name and description, so each push relabels the default channel with its own
        // title and message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getApplicationContext().getString(R.string.default_notification_channel_id);
            CharSequence name = title;
            String Description = message;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(CHANNEL_ID);
        }


        mNotificationManager.notify(Integer.parseInt(requestId) /* ID of notification */, mBuilder.build());

    }
}
