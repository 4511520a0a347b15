/*
 * Holds one notification's request id, message and title, plus its custom attributes parsed from a
 * JSON string.
 */
package com.calvodex.admp.pushnotifications;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ADMPNotification {
    private String requestId;
    private String message;
    private String title;
    
    private JSONObject customAttributes;

    public ADMPNotification(String requestId, String message, String title, String customAttributes) {
        super();
        this.requestId = requestId;
        this.message = message;
        this.title = title;
        this.customAttributes = this.parseJson(customAttributes);
    }

    /**
     * Returns null for null or empty input and also for malformed JSON, which is only logged, so
     * customAttributes may end up null.
     */
    private JSONObject parseJson(String message) {
        JSONObject jObj = null;
        try {
            if ((message != null) && (!"".equals(message))) {
                jObj = new JSONObject(message);
            }
        } catch (JSONException e) {
            Log.d("ADMP_NOTIFICATION", "Problem while conversion to JSON");
            e.printStackTrace();
        }
        return jObj;
    }
}
