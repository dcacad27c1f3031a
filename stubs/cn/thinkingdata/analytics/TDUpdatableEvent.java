// Stands in for the ThinkingData SDK: an event that a later one with its id updates.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDUpdatableEvent extends TDEvent {
    public TDUpdatableEvent(String name, JSONObject properties, String eventId) {
        super("track_update", name, properties, eventId);
    }
}
