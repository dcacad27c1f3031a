// Stands in for the ThinkingData SDK, which no registry here serves: each call posts its record at once.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TDAnalytics {
    private static TDConfig config;
    private static SharedPreferences prefs;
    private static String deviceId;
    private static String distinctId;
    private static String accountId;
    private static final Map<String, Object> superProperties = new LinkedHashMap<>();
    private static final Map<String, Long> timers = new HashMap<>();

    public static void init(TDConfig newConfig) {
        config = newConfig;
        prefs = config.context.getSharedPreferences("thinkingdata", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", UUID.randomUUID().toString());
        prefs.edit().putString("device_id", deviceId).apply();
        distinctId = deviceId;
        accountId = null;
        superProperties.clear();
        timers.clear();
    }

    public static void track(String eventName) {
        track(eventName, new JSONObject());
    }

    public static void track(String eventName, JSONObject properties) {
        track(new TDEvent("track", eventName, properties, null));
    }

    public static void track(TDEvent event) {
        Map<String, Object> properties = new LinkedHashMap<>(superProperties);
        merge(properties, event.properties);
        Long start = timers.remove(event.name);
        if (start != null) {
            properties.put("#duration", (System.nanoTime() - start) / 1e9);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("#event_name", event.name);
        if (event instanceof TDFirstEvent) {
            record.put("#first_check_id", deviceId);
        } else if (event.id != null) {
            record.put("#event_id", event.id);
        }
        send(event.type, record, properties);
    }

    public static void timeEvent(String eventName) {
        timers.put(eventName, System.nanoTime());
    }

    public static void userSet(JSONObject properties) {
        send("user_set", new HashMap<>(), properties);
    }

    public static void userSetOnce(JSONObject properties) {
        send("user_setOnce", new HashMap<>(), properties);
    }

    public static void userAdd(JSONObject properties) {
        send("user_add", new HashMap<>(), properties);
    }

    public static void userUniqAppend(JSONObject properties) {
        send("user_uniq_append", new HashMap<>(), properties);
    }

    public static void userUnset(String name) {
        send("user_unset", new HashMap<>(), Map.of(name, 0));
    }

    public static void userDelete() {
        send("user_del", new HashMap<>(), Map.of());
    }

    public static void login(String id) {
        accountId = id;
    }

    public static void logout() {
        accountId = null;
    }

    public static void setDistinctId(String id) {
        distinctId = id;
    }

    public static String getDistinctId() {
        return config == null ? null : distinctId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public static void clearSuperProperties() {
        superProperties.clear();
    }

    public static JSONObject getSuperProperties() {
        return config == null ? null : new JSONObject(superProperties);
    }

    /**
     * Only bits 1 and 32 do anything in this stub. The real SDK also tracks other auto-track
     * types, such as app end and crashes.
     */
    public static void enableAutoTrack(int types) {
        if ((types & 1) != 0) {
            track("ta_app_start");
        }
        if ((types & 32) != 0 && config != null && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            track("ta_app_install");
        }
    }

    private static void merge(Map<String, Object> target, JSONObject source) {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, source.opt(key));
        }
    }

    /**
     * The stub posts on the calling thread, so each tracking call blocks until the server answers
     * or the request fails. The real SDK queues records and sends them in the background.
     */
    private static void send(String type, Map<String, Object> record, Object properties) {
        if (config == null) {
            return;
        }
        record.put("#type", type);
        record.put("#time", System.currentTimeMillis());
        record.put("#distinct_id", distinctId);
        if (accountId != null) {
            record.put("#account_id", accountId);
        }
        record.put("properties", properties);
        String body = new JSONObject(Map.of("#app_id", config.appId, "data", List.of(record))).toString();
        try {
            String path = config.mode == TDConfig.ModeEnum.DEBUG ? "/data_debug" : "/sync";
            HttpURLConnection connection = (HttpURLConnection) new URL(config.serverUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (Exception e) {
            Log.w("TDAnalytics", "record dropped: " + e);
        }
    }
}
