/*
 * Runs after users are loaded. A stored user id is re-saved unchanged and reported through
 * onAlreadyConsented. Otherwise the user is saved with "true", "false", "true" in createUser's
 * argument order, the opt-in/out task is queued, and a dialog built from the
 * zanalytics_user_consent layout is shown. Engine settings choose the icon tint, typeface and text
 * colors. The single button either calls onConfirm or opens the settings screen, and the dialog
 * replaces whatever ZAnalytics.alertDialog holds.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBinding;

import java.lang.ref.WeakReference;

class UserConsentReviewResult implements ZAnalytics.UserTaskResult<Boolean> {
    int theme;
    int settingsTheme;
    WeakReference activityRef;
    ZAnalytics.User user;
    ZAnalytics.UserConsentReview reviewCallback;

    @Override
    public void onResult(Boolean ignore) {
        // The method returns before any dialog when the id is already stored, so a review never
        // overwrites an earlier choice.
        for (UInfo uInfo : UInfoProcessor.allUsers) {
            if(uInfo.getId().equals(user.id)) {
                UInfoProcessor.createUser(uInfo.getId(),uInfo.isEnabled(),uInfo.getDontAskAgain(),uInfo.getAnalyticsStatus(),uInfo.getCrashSendAlone());

                if(reviewCallback != null) {
                    reviewCallback.onAlreadyConsented();
                }
                return;
            }
        }

        final Activity activity= ((Activity)activityRef.get());
        // If the activity has been collected, nothing is saved and no dialog appears.
        if(activity==null){
            return;
        }
        // The consent is saved before the dialog is built, so it stands even if showing the dialog
        // fails below.
        UInfoProcessor.createUser(user.id,user.enabled,"true","false","true");
        Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);

        AlertDialog.Builder builder=null;

        // A theme of 0 means none was given, so the builder takes the activity's default.
        if(theme!=0) {
            builder=new AlertDialog.Builder(activity,theme);
        }
        else {
            builder=new AlertDialog.Builder(activity);
        }
        builder.d(false);

        final ZanalyticsUserConsentBinding zanalyticsUserConsentBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContext()),R.layout.zanalytics_user_consent,null,false);
        zanalyticsUserConsentBinding.setModel(new UserConsentModel());

        if(theme!=0)
        {
            TypedValue typedValueColor = new TypedValue();
            // The tint is resolved from the given theme itself, so the attribute must be defined
            // there. Each icon is tinted only while its engine setting is -1.
            Resources.Theme theme1 = new ContextThemeWrapper(activity.getBaseContext(), theme).getTheme();
            theme1.resolveAttribute(R.attr.consentIconTint,typedValueColor,true);
            if(Singleton.engine.maxEvents == -1)
                zanalyticsUserConsentBinding.rightIcon.setColorFilter(typedValueColor.data);
            if(Singleton.engine.maxSessions == -1)
                zanalyticsUserConsentBinding.leftIcon.setColorFilter(typedValueColor.data);

            TypedValue typedValueAccent = new TypedValue();
            theme1.resolveAttribute(R.attr.consentAccentColor,typedValueAccent,true);
        }

        // A null typeface keeps the layout's own fonts.
        if(Singleton.engine.typeface != null)
        {
            zanalyticsUserConsentBinding.descriptionText.setTypeface(Singleton.engine.typeface);
            zanalyticsUserConsentBinding.titleText.setTypeface(Singleton.engine.typeface);
        }

        // Any value other than -1 is passed to getColor as a color resource id.
        if(Singleton.engine.maxAttachments != -1) {
            zanalyticsUserConsentBinding.descriptionText.setTextColor(activity.getResources().getColor(Singleton.engine.maxAttachments));
        }

        if(Singleton.engine.maxRetries != -1) {
            zanalyticsUserConsentBinding.titleText.setTextColor(activity.getResources().getColor(Singleton.engine.maxRetries));
        }

        builder.o(zanalyticsUserConsentBinding.y());
        builder.k(R.string.consent_settings_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(reviewCallback != null) {
                    reviewCallback.onConfirm();
                }
                else {
                    // Without a review callback, the button opens the settings screen with
                    // settingsTheme, not theme.
                    ZAnalytics.openSettings(activity,settingsTheme);
                }
            }
        });

        if(ZAnalytics.alertDialog != null && ZAnalytics.alertDialog.isShowing())
            ZAnalytics.alertDialog.dismiss();

        ZAnalytics.alertDialog=builder.a();
        // A failure to show the dialog is ignored, and the consent saved above remains.
        try {
            ZAnalytics.alertDialog.show();
        }
        catch (Exception e) {
            // Ignore
        }

    }
}
