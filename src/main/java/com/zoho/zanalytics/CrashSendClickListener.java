/*
 * On a crash consent dialog click, parses crashInfo as JSON and starts a
 * SyncManager.CrashSendThread with it and fileName, then calls the callback's onSend.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

import org.json.JSONObject;

final class CrashSendClickListener implements DialogInterface.OnClickListener {
    String crashInfo,fileName;
    ZAnalytics.CrashConsentInterface callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Invalid JSON or a failure to start the thread is swallowed, so onSend still runs.
        try {
            new SyncManager.CrashSendThread(fileName, new JSONObject(crashInfo)).start();
        }
        catch (Exception e) {
            // Ignore
        }
        if(callback != null) {
            callback.onSend();
        }

    }
}
