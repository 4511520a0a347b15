/*
 * Click listener that persists the popup-cancelled flag read by isCriteriaMet, then, when an
 * engine exists, ZAnalytics.isDisabled() returns true and the network is up, queues an action-2
 * report with rating -1 for matchedCriteriaId.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

final class ZRateUs$5 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        PrefWrapper.putBoolean2(Singleton.engine.getContext(),
                "is_dynamic_popup_cancelled", true, "JProxyHandsetId");
        if (Singleton.engine != null) {
            if (ZAnalytics.isDisabled()) {
                if (Utils.isNetworkConnected()) {
                    Singleton.engine.submitBackgroundTask(ZRateUs.createSubmitTask(2, -1, -1, ZRateUs.matchedCriteriaId));
                }
            }
        }
    }
}
