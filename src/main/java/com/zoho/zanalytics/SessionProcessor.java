/*
 * Keeps one shared Session. refreshSession stamps the start battery, network, orientation and
 * time; startSession stamps the end time and battery and passes the elapsed seconds to ZRateUs
 * when its criteria are loaded. Only resetSession and getSession take the lock; the other two
 * write to whichever Session object is current without it.
 */
package com.zoho.zanalytics;

import android.app.Activity;

class SessionProcessor {

    private static Session session = new Session();

    private static final Object LOCK = new Object();

    static void resetSession() {
        synchronized (LOCK) {
            session = new Session();
        }
    }

    static void startSession(Activity activityObj) {
        try {
            session.setEndTime(Utils.getCurrentTimeMillis());
            session.setEndBattery(Utils.getBatteryLevel(activityObj.getApplicationContext()));
            if (ZRateUs.criteriaLoaded) {
                // Each timestamp is divided by 1000 before subtracting. Example: start 10 500 ms
                // and end 75 999 ms give 75 - 10 = 65 seconds.
                ZRateUs.updateSessionTime(((int) ((session.getEndTime() / 1000) - (session.getStartTime() / 1000))));
                ZRateUs.checkCriteria();
            }
        } catch (Exception e) {

        }
    }

    static Session getSession() {
        synchronized (LOCK) {
            return session;
        }
    }

    static void refreshSession(Activity activityObj) {
        try {
            session.setStartBattery(Utils.getBatteryLevel(activityObj.getApplicationContext()));
            session.setNetworkStatus(Utils.getNetworkStatus());
            session.setOrientation(Utils.getOrientation());
            session.setStartTime(Utils.getCurrentTimeMillis());
        } catch (Exception e) {

        }
    }
}
