/*
 * Tracks how long each activity stays on screen. A start call stores a Screen with its start time,
 * keyed by activity class name. A matching end call stamps the end time and adds the Screen's JSON
 * to the finished list. Every method locks one shared object, and getEvents returns a copy that is
 * unaffected when clearEvents empties the list.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class ScreenProcessor {

    private static ArrayList<JSONObject> finishedEvents = new ArrayList<>();
    private static HashMap<String, Screen> screensByActivity = new HashMap<>();
    private static ConcurrentHashMap<String, Long> lastSeen = new ConcurrentHashMap<>();

    private static final Object lock = new Object();

    static void clearEvents() {
        synchronized (lock) {
            finishedEvents.clear();
        }
    }

    static ArrayList<JSONObject> getEvents() {
        synchronized (lock) {
            // Returns a copy, so callers can read it outside the lock.
            return new ArrayList<>(finishedEvents);
        }
    }

    static void recordActivityStart(Activity activity) {
        synchronized (lock) {

            if (activity == null) {
                return;
            }

            // Rate-us screen counting happens before the analytics check, so it runs even when the
            // method returns early below.
            if (ZRateUs.criteriaLoaded) {
                ZRateUs.recordScreen(activity.getClass().getCanonicalName());
            }

            if (Singleton.instance != null && !ZAnalytics.isDisabled()) {
                return;
            }

            Screen screen = new Screen();
            screen.setName(activity.getClass().getCanonicalName());
            screen.setStartTime(Utils.getCurrentTimeMillis());
            // Keyed by class name, so a second start of the same activity class replaces the
            // pending entry.
            screensByActivity.put(activity.getClass().getCanonicalName(), screen);
            Utils.logDebug("Inside new Activity recorded.");
        }
    }

    static void recordActivityEnd(Activity activity) {
        synchronized (lock) {
            if (activity == null) {
                return;
            }
            Screen screen = screensByActivity.get(activity.getClass().getCanonicalName());
            if (screen == null) {
                return;
            }
            screen.setEndTime(Utils.getCurrentTimeMillis());
            // The Screen stays in the map after ending, so a later end call for the same class
            // adds another event with a newer end time.
            finishedEvents.add(screen.toJson());
            Utils.logDebug("End of Activity Recorded.");
        }
    }

}
