/*
 * Click listener that opens feedback with argument 2, then, under the same engine, isDisabled and
 * network checks, queues an action-2 report with rating 0 for matchedCriteriaId.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

final class ZRateUs$4 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ShakeForFeedback.openFeedback(2);
        if (Singleton.engine != null) {
            if (ZAnalytics.isDisabled()) {
                if (Utils.isNetworkConnected()) {
                    Singleton.engine.submitBackgroundTask(ZRateUs.createSubmitTask(2, 0, -1, ZRateUs.matchedCriteriaId));
                }
            }
        }
    }
}
