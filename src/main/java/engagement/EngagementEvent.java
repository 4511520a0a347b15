/*
 * Contract for an event that reports its EventType and converts itself to a JSONObject.
 */
package engagement;

import org.json.JSONObject;

public interface EngagementEvent {
    EventType getType();
    JSONObject toJson();
}
