/*
 * Runs as a Runnable on its own, and any exception from the store, the network call or JSON
 * parsing is logged and ends the run, leaving the last loaded rules active.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refreshes the set of API endpoints the SDK tracks.
 * Loads the stored list into ApiTrackingValidator, fetches the current list
 * from ApiEngine.getApiConfig() and, when it differs from the stored one,
 * replaces the stored list and reloads the validator rules.
 */
final class ApiTrackerSync implements Runnable {

    @Override
    public void run() {
        try {

            ArrayList<ApiToTrack> trackedApis = DataWrapper.getApisToTrack();
            // Loading the stored rules before the network call gives the validator rules even when
            // the fetch returns null or fails.
            ApiTrackingValidator.instance.loadTrackingRules(trackedApis);

            String response = ApiEngine.INSTANCE.getApiConfig();
            if (response != null) {
                JSONArray jsonArray = new JSONArray(response);
                ArrayList<ApiToTrack> apis = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry needs string values for ID, Name, Type and URL; one missing key
                    // throws and drops the whole batch, not just that entry.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ApiToTrack apiToTrack = new ApiToTrack();
                    apiToTrack.id = jsonObject.getString("ID");
                    apiToTrack.name = jsonObject.getString("Name");
                    apiToTrack.type = jsonObject.getString("Type");
                    String url = jsonObject.getString("URL");
                    try {
                        if (url.contains("?")) {
                            apiToTrack.url = url.substring(0, url.indexOf("?"));
                            apiToTrack.queryParams = ApiTracker.parseQueryString(url.substring(url.indexOf("?") + 1));
                        } else {
                            apiToTrack.url = url;
                        }
                    } catch (Exception exception) {
                        Utils.logThrowable(exception);
                        apiToTrack.url = url;
                    }

                    apis.add(apiToTrack);
                }
                // An empty response never clears the stored rules; list equality compares elements
                // in order, so a reordered response counts as a change.
                if (apis.size() > 0 && !trackedApis.equals(apis)) {
                    DataWrapper.clearApisToTrack();
                    DataWrapper.insertApisToTrack(apis);
                    ApiTrackingValidator.instance.loadTrackingRules(apis);
                }
            }
        } catch (Exception exception) {
            Utils.logThrowable(exception);
        }
    }
}
