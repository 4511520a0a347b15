/*
 * On a crash consent dialog click, stores the dont_ask_crash_consent flag as true, then calls
 * onDontAskAgain if a callback is set.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

final class CrashDontAskClickListener implements DialogInterface.OnClickListener {
    ZAnalytics.CrashConsentInterface callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefWrapper.putHandsetBoolean(true, "dont_ask_crash_consent");

        if(callback != null) {
            callback.onDontAskAgain();
        }
    }
}
