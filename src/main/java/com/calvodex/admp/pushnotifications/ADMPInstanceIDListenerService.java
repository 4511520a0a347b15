/*
 * Keeps the stored FCM token current when Firebase issues a new one. The previous "new" token is
 * moved to the old-token slot before the new one is saved, so both stay readable. The shared
 * registered flag is set on success and cleared on any failure.
 */
package com.calvodex.admp.pushnotifications;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class ADMPInstanceIDListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        try {
            PushNotificationUtil.saveOldAppToken(PushNotificationUtil.getNewAppToken(this), this);
            PushNotificationUtil.saveNewAppToken(s, this);
            PushNotificationUtil.setPushRegistered(true);
            Log.d("FCMRegIntentService", "token:" + s);
        } catch (Exception e) {
            Log.d("FCMRegIntentService", "Registration error " + e);
            PushNotificationUtil.setPushRegistered(false);
        }
    }
}
