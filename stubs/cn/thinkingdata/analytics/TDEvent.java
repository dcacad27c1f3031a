// Stands in for the ThinkingData SDK: an event to track; the special events extend it.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

class TDEvent {
    final String type;
    final String name;
    final JSONObject properties;
    final String id;

    TDEvent(String type, String name, JSONObject properties, String id) {
        this.type = type;
        this.name = name;
        this.properties = properties;
        this.id = id;
    }
}
