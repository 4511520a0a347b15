package com.zoho.zanalytics;

import java.util.HashMap;

/** Class to add custom events to ZAnalytics */
public class ZAnalyticsEvents {

    /** Adds a custom event with a name and category to ZAnalytics<br/>
     * Events whose properties are too long are dropped.
     *
     * @param name Name of the event which to be added to ZAnalytics
     * @param category Category to which this event belongs
     * @param properties <code>HashMap</code> which contains event properties
     * */
    public static void addEvent(String name,String category,HashMap<String,String> properties){

        // The limit applies to the map's toString() text, keys and separators included, not to the
        // values alone. A null map throws here.
        int len = properties.toString().length();
        if(len > 10000) {
            Utils.logDebug("Custom Property limit exceeded, event eliminated");
            return;
        }

        EventProcessor.addEvent(name, category, properties, false);
    }

}
