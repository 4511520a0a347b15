/*
 * Forwards a crash consent dialog click to the callback's onCancel; with no callback the click
 * does nothing.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

final class CrashCancelClickListener implements DialogInterface.OnClickListener {
    ZAnalytics.CrashConsentInterface callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(callback != null)
            callback.onCancel();

    }
}
