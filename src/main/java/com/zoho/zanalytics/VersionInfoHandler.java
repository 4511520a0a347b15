/*
 * Passes GetAlertInfoThread's result to a VersionInfoCallBack: update data goes to
 * onVersionInfoLoaded, an exception to onVersionInfoError.
 */
package com.zoho.zanalytics;

import android.os.Handler;
import android.os.Message;

final class VersionInfoHandler extends Handler
{
    /**
     * Not null-checked, so it must be set before any message arrives.
     */
    AppUpdateAlert.VersionInfoCallBack callback;

    @Override
    public void handleMessage(final Message msg) {
        if (msg.obj instanceof AppUpdateAlertData) {
            this.callback.onVersionInfoLoaded((AppUpdateAlertData)msg.obj);
        }
        else if (msg.obj instanceof Exception) {
            this.callback.onVersionInfoError();
        }
    }
}
