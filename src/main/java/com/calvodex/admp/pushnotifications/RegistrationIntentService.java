/*
 * Fetches the current FCM token on the IntentService worker thread, shifts the previous token to
 * the old slot, saves the new one and sets the shared registered flag.
 */
package com.calvodex.admp.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService{
    public RegistrationIntentService() {
        super("Registration Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Tasks.await blocks this worker thread until the instance-id task completes; a failed
            // or interrupted task throws, and the catch clears the registered flag.
            String token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();

            PushNotificationUtil.saveOldAppToken(PushNotificationUtil.getNewAppToken(this), this);
            PushNotificationUtil.saveNewAppToken(token, this);
            PushNotificationUtil.setPushRegistered(true);
            Log.d("FCMRegIntentService", "token:" + token);
        } catch (Exception e) {
            Log.d("FCMRegIntentService", "Registration error");
            PushNotificationUtil.setPushRegistered(false);
        }
    }
}
