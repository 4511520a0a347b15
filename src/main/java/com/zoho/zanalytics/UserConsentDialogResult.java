/*
 * Runs after users are loaded. If the user id is already stored, it re-saves that record unchanged
 * and stops; otherwise it shows an opt-in, opt-out and later dialog in the weakly held activity.
 * Each button saves the user with its own consent values and informs the optional callback, and
 * opt-in and opt-out also queue the USER_OPT_IN_OR_OUT task. The dialog is kept in the shared
 * ZAnalytics.alertDialog field.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

class UserConsentDialogResult implements ZAnalytics.UserTaskResult<Boolean> {
    WeakReference activityRef;
    ZAnalytics.User user;
    ZAnalytics.UserConsentInterface callback;
    int theme;

    @Override
    public void onResult(Boolean ignore) {

        // A matching id re-saves the stored values, so an earlier choice is never overwritten by
        // this dialog.
        for (UInfo uInfo : UInfoProcessor.allUsers) {
            if(uInfo.getId().equals(user.id)) {
                UInfoProcessor.createUser(uInfo.getId(),uInfo.isEnabled(),uInfo.getDontAskAgain(),uInfo.getAnalyticsStatus(),uInfo.getCrashSendAlone());
                return;
            }
        }

        // If the activity has been collected, no dialog is shown and nothing is saved.
        final Activity activity= ((Activity)activityRef.get());
        if(activity==null){
            return;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity, theme);
        builder.n(activity.getString(R.string.consent_dialog_title));
        builder.d(false);
        builder.g(activity.getString(R.string.consent_dialog_message));

        builder.l(activity.getString(R.string.consent_opt_out), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opt-out saves, in createUser's argument order, dontAsk "false", analytics
                // "false" and crash-alone "true".
                UInfoProcessor.createUser(user.id,user.enabled,"false","false","true");
                Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                if(callback!=null)
                    callback.onOptOut();
            }
        });
        builder.h(activity.getString(R.string.consent_opt_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opt-in differs from opt-out only in the third argument, which is "true".
                UInfoProcessor.createUser(user.id,user.enabled,"true","false","true");
                Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                if(callback!=null)
                    callback.onOptIn();
            }
        });
        builder.i(activity.getString(R.string.consent_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later saves "true", "true", "false" and, unlike the other two buttons, queues no
                // opt-in/out task.
                UInfoProcessor.createUser(user.id,user.enabled,"true","true","false");
                if(callback!=null)
                    callback.onLater();
            }
        });

        // Only one dialog is held in the shared field, so a dialog that is still showing is
        // dismissed before it is replaced.
        if(ZAnalytics.alertDialog != null && ZAnalytics.alertDialog.isShowing())
            ZAnalytics.alertDialog.dismiss();

        ZAnalytics.alertDialog=builder.a();
        ZAnalytics.alertDialog.show();

    }
}
