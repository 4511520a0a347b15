/*
 * Holds one analytics event and turns it into the JSON object that is queued for upload. An event
 * is identified either by name and group or by a numeric id, and the name takes precedence. It
 * also carries the screen, the session start, start and end times, and optional custom properties.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class Event extends BasicInfo {

    private String screenName;

    private String eventName;

    private String eventGroup;

    private HashMap<String, String> customProperties;

    private long startTime;

    private long endTime;

    private long eventId;

    JSONObject toJson() {
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("screenname", screenName);
            // The session start time is read from BasicInfo at serialization time; it is not
            // stored on the event.
            eventObj.put("sessionstarttime", BasicInfo.getSessionStartTime());
            eventObj.put("starttime", startTime);
            eventObj.put("endtime", endTime);
            // A non-empty name wins. eventid is written only when the name is null or empty and
            // the id is non-zero; with neither, the object has no identifier key.
            if (eventName != null && !eventName.isEmpty()) {
                eventObj.put("event", eventName);
                // A null or whitespace-only group becomes "j_default"; for example, "  " is sent
                // as "j_default".
                eventObj.put("eventgroup", (eventGroup == null || eventGroup.trim().isEmpty()) ? "j_default" : eventGroup);
            } else if (eventId != 0) {
                eventObj.put("eventid", eventId);
            }
            if (customProperties != null && customProperties.isEmpty() == false) {
                JSONObject customPropObj = new JSONObject();
                for (Map.Entry<String, String> entry : customProperties.entrySet()) {
                    customPropObj.put(entry.getKey(), entry.getValue());
                }
                eventObj.put("customprop", customPropObj);
            }
            if (endTime != 0){
                eventObj.put("endtime", endTime);
            }
            // The whole object is validated as a string. On failure only customprop is dropped,
            // and the rest is still returned.
            if (!Validator.instance.isValidField("eventBody", String.valueOf(eventObj))) {
                eventObj.remove("customprop");
            }
            return eventObj;
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return null;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    void setCustomProperties(HashMap<String, String> customProperties) {
        this.customProperties = customProperties;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    void setEventName(String eventName) {
        this.eventName = eventName;
    }

    void setEventGroup(String eventGroup) {
        this.eventGroup = eventGroup;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        }
        return null;
    }

}
