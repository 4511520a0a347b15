/*
 * Click listener that opens the Play Store for activity, then, when an engine exists,
 * ZAnalytics.isDisabled() returns true and the network is up, queues an action-2 report with
 * rating 1 for matchedCriteriaId.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.DialogInterface;

final class ZRateUs$3 implements DialogInterface.OnClickListener {
    Activity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ZRateUs.openPlayStore(activity);
        if (Singleton.engine != null) {
            if (ZAnalytics.isDisabled()) {
                if (Utils.isNetworkConnected()) {
                    Singleton.engine.submitBackgroundTask(ZRateUs.createSubmitTask(2, 1, -1, ZRateUs.matchedCriteriaId));
                }
            }
        }
    }
}
