/*
 * Collects analytics events in memory before upload. addEvent resolves a numeric id for the event
 * name and reports it to ZRateUs. It drops the event when the engine is missing, analytics is off,
 * validation fails or the same event came too soon. Otherwise it appends the event's JSON to
 * pendingEvents. The pending list is used only under one lock: getEvents returns a copy and
 * clearEvents empties it.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class EventProcessor {

    /**
     * Guarded by lock; holds serialized events rather than Event objects.
     */
    private static ArrayList<JSONObject> pendingEvents = new ArrayList<>();

    private static ConcurrentHashMap<String, Long> eventIds = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<Long, Long> lastTimesById = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<Long, Long> lastEventTimes = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<Pair<String, String>, Long> lastEventTimesByKey = new ConcurrentHashMap<>();

    private static EventsIdMapping eventsIdMapping = null;

    private static final Object lock = new Object();

    static void addEvent(String eventName, String eventGroup, HashMap<String, String> customProperties, boolean isComplete) {
        synchronized (lock) {
            long timeStamp = Utils.getCurrentTimeMillis();
            long eventId = 0;
            String defaultGroup = (eventGroup == null || eventGroup.trim().isEmpty() ? "j_default" : eventGroup);
            // The id lookup tries the name alone, then the name within the resolved group. An id
            // of 0 means the event is sent by name, and with no mapping loaded every event goes by
            // name.
            if (eventsIdMapping != null) {
                eventId = eventsIdMapping.findEventId(eventName);
                if (eventId == 0) {
                    eventId = eventsIdMapping.findEventIdInGroup(eventName, defaultGroup);
                }
            }
            // Runs before the enabled check, so the rate-us criteria still count events while
            // analytics is off.
            if (ZRateUs.criteriaLoaded) ZRateUs.recordEvent(eventId);
            if (Singleton.engine == null || !ZAnalytics.isEnabled()) return;
            Event event = new Event();
            if (eventId != 0) {
                // Throttling is per id for mapped events and per (name, group argument) pair
                // otherwise. A throttled event is dropped, not queued.
                if (Validator.instance.isWithinLimit(lastEventTimes, eventId, timeStamp))
                    return;
                event.setEventId(eventId);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("event", eventName);
                map.put("eventgroup", defaultGroup);
                if (!Validator.instance.isValidHeaders(map) || Validator.instance.isWithinLimit(lastEventTimesByKey, Pair.create(eventName, eventGroup), timeStamp))
                    return;
                event.setEventName(eventName);
                event.setEventGroup(defaultGroup);
            }
            // A completing event takes its start time from eventIds and its end time from now; if
            // its name has no recorded start, both stay 0. Any other event gets start = now and
            // end 0.
            if (isComplete) {
                if (eventIds.containsKey(eventName)) {
                    event.setStartTime(eventIds.get(eventName));
                    event.setEndTime(timeStamp);
                }
            } else {
                event.setStartTime(timeStamp);
            }
            // Empty or invalid properties are dropped silently, and the event is still queued.
            if (customProperties != null && customProperties.size() > 0 && Validator.instance.isValidParams(customProperties))
                event.setCustomProperties(customProperties);
            Activity currentActivity = Utils.getCurrentActivity();
            event.setScreenName(currentActivity == null ? "" : currentActivity.getClass().getCanonicalName());
            pendingEvents.add(event.toJson());
            Utils.logDebug("Event Added to memory.");
        }
    }

    static void clearEvents() {
        synchronized (lock) {
            pendingEvents.clear();
        }
    }

    static ArrayList<JSONObject> getEvents() {
        synchronized (lock) {
            // Returns a copy, so callers can read it outside the lock.
            return new ArrayList<>(pendingEvents);
        }
    }

}
