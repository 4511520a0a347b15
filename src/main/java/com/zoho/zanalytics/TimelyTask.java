/*
 * Runnable that does nothing without a network connection or while the Singleton's sync task is
 * not yet done. When ZAnalytics.isDisabled() is true, it copies the in-memory events, screen views
 * and API calls, clears each processor, and hands each non-empty copy to SyncManager before
 * running syncAll. When isEnabled() is true instead, only stored crashes are sent. User info and
 * feedback tickets are synced in both cases.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONObject;

class TimelyTask implements Runnable {
    @Override
    public void run() {
        try {
            if (!Utils.isNetworkConnected()
                    || (Singleton.INSTANCE.getSyncTask() != null && !Singleton.INSTANCE.getSyncTask().isDone())) {
                return;
            }
            Utils.logDebug("Timely task started");
            ArrayList<JSONObject> events;

            if (ZAnalytics.isDisabled()) {
                events = new ArrayList<>(EventProcessor.getEvents());
                if (events.size() > 0) {
                    EventProcessor.clearEvents();
                    SyncManager.syncEventRecords(events);
                }

                events = new ArrayList<>(ScreenProcessor.getEvents());
                if (events.size() > 0) {
                    ScreenProcessor.clearEvents();
                    SyncManager.syncScreenRecords(events);
                }
                ArrayList<Api> apis = new ArrayList<>(ApiProcessor.getPendingApis());
                if (apis.size() > 0) {
                    ApiProcessor.clearApis();
                    SyncManager.syncApiRecords(apis);
                }
                SyncManager.syncAll();

            } else if (ZAnalytics.isEnabled()) {
                SyncManager.syncPendingCrashes();
            }
            SyncManager.syncUserInfo();
            SyncManager.syncTickets();
            Utils.logDebug("Timely task ended");
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }
}
