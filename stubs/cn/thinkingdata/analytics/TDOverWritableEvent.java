// Stands in for the ThinkingData SDK: an event that a later one with its id replaces.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDOverWritableEvent extends TDEvent {
    public TDOverWritableEvent(String name, JSONObject properties, String eventId) {
        super("track_overwrite", name, properties, eventId);
    }
}
