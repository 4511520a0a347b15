/*
 * Broadcast receiver that reads the referrer extra, URL-decodes it as UTF-8 and splits it into
 * key=value pairs. The pairs are recorded as a JAnalyticsCampaignData event with no category. When
 * the application object implements InstallReferrerListener, the pairs are also passed to its
 * onReferrerData. Any exception is only logged.
 */
package com.zoho.zanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.HashMap;

class ZAnalyticsInstallReferrer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.logDebug("Install Referrer Received");
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String referrer = extras.getString("referrer");
                // Decoding comes before splitting, so encoded separators become real ones:
                // "utm_source%3Dapp%26utm_medium%3Dad" yields two pairs.
                referrer = URLDecoder.decode(referrer, "utf-8");
                if (referrer != null && !referrer.isEmpty()) {

                    String[] params = referrer.split("&");
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (String param : params) {
                        String[] vals = param.split("=");
                        // A part without exactly one "=" is dropped, so "a", "a=" and "a=b=c" are
                        // all skipped, and a later duplicate key replaces an earlier one.
                        if (vals.length == 2) {
                            map.put(vals[0], vals[1]);
                        }
                    }

                    // Nothing is recorded if no pair survived.
                    if(!map.isEmpty()) {

                        Utils.logDebug("Recording Campaign Data");

                        ZAnalyticsEvents.addEvent("JAnalyticsCampaignData",null,map);
                        Utils.logDebug(context.getApplicationContext().getClass().getCanonicalName());
                        // Only the application object is checked for the listener, not the
                        // receiving context.
                        if(context.getApplicationContext() instanceof InstallReferrerListener) {
                            Utils.logDebug("Throwing referrer data callback");
                            ((InstallReferrerListener)context.getApplicationContext()).onReferrerData(map);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Utils.logDebug("Problem while receiving referrer data");
        }

    }
}
