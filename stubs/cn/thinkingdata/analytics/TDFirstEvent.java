// Stands in for the ThinkingData SDK: an event counted once a device.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDFirstEvent extends TDEvent {
    public TDFirstEvent(String name, JSONObject properties) {
        super("track", name, properties, null);
    }
}
