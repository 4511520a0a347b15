/*
 * Background task that fetches rate-us criteria from ApiEngine and, on a status-2000 reply that
 * differs from previousResponse, replaces them: it clears counters and criteria, stores the reply,
 * clears the cancelled flag and last-shown date so the popup may show again, then reparses. Any
 * exception is dropped.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

final class ZRateUs$1 implements Runnable {
    String previousResponse;

    @Override
    public void run() {
        try {
            String response = ApiEngine.INSTANCE.getRateUsCriteria();
            if (response != null && !response.isEmpty()) {
                if (!response.contains("failure")) {
                    final JSONObject jsonObject = new JSONObject(response);
                    final int status = jsonObject.getInt("status");
                    if (status == 2000) {
                        // Nothing changes while previousResponse is null or equals the reply
                        // ignoring case.
                        if (previousResponse != null && !previousResponse.equalsIgnoreCase(response)) {
                            ZRateUs.resetProgress();
                            ZRateUs.clearCriteria();
                            // Stored blank, parseCriteria then fails on the empty string, logs,
                            // and leaves criteriaList empty.
                            if (response.contains("Criteria Not Found")) {
                                response = "";
                            }
                            PrefWrapper.putString(Singleton.engine.getContext(),
                                    "rateus_criteria_response", response, "JProxyHandsetId");
                            PrefWrapper.putBoolean2(Singleton.engine.getContext(),
                                    "is_dynamic_popup_cancelled", false, "JProxyHandsetId");
                            PrefWrapper.putString(Singleton.engine.getContext(),
                                    "dynamic_popup_last_shown_date", "", "JProxyHandsetId");
                            ZRateUs.parseCriteria(response);
                            ZRateUs.criteriaLoaded = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }
}
