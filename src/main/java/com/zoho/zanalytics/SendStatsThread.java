/*
 * Sends one rate-us popup action report on its own thread. The URL encodes the screen, event and
 * event-type ids, and the body carries device info plus session details. The caller creates the
 * thread with the ids and starts it; run() sends a single POST and prints any exception.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

import org.json.JSONObject;

public class SendStatsThread extends Thread
{

    /**
     * -2 marks an unset id. run() sends nothing unless screenId and eventId both differ from it;
     * eventType is not checked.
     */
    int screenId = -2;
    int eventId = -2;
    int eventType = -2;

    public SendStatsThread(int screenId, int eventId, int eventType)
    {
        this.screenId = screenId;
        this.eventId = eventId;
        this.eventType = eventType;
    }

    public void run()
    {
        // The thread is built without a Runnable, so Thread.run() here does nothing.
        super.run();
        try
        {
            if (screenId != -2 && eventId != -2)
            {
                String urlString = ApiBuilder.getRateUsPopupActionUrl(screenId, eventId, eventType);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("zak", Singleton.instance.getAppKey());
                headers.put("uuid", Utils.getUuid());
                JSONObject jo = new JSONObject();
                jo.put("deviceinfo", BasicInfo.getDeviceInfoJson());
                JSONObject sessionInfo = new JSONObject();
                // The screen name is the current activity's canonical class name, or an empty
                // string when there is no current activity.
                sessionInfo.put("screenname", Singleton.instance.getCurrentActivity() != null ? Singleton.instance.getCurrentActivity().getClass().getCanonicalName() : "");
                sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                sessionInfo.put("edge", Utils.getEdge());
                sessionInfo.put("orientation", Utils.getOrientation());
                jo.put("sessioninfo", sessionInfo);
                JSONRequest jsonRequest = new JSONRequest(jo.toString());

                if (BasicInfo.getUserInfo() != null)
                {
                    // The mam header carries getEmail() as returned. It is left out when the user
                    // or the email is missing or empty.
                    String encryptedMamString = BasicInfo.getUserInfo().getEmail();
                    if (encryptedMamString != null && !encryptedMamString.isEmpty())
                    {
                        headers.put("mam", encryptedMamString);
                    }
                }

                Singleton.instance.networkStack.request(urlString, "POST", jsonRequest, headers, Singleton.instance.apiToken);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
