/*
 * Checks what the Shushu plug-in sends by driving it through ShushuHost against a local
 * TDReceiver. The receiver stores each POST as "path body" in posts, and results collects listener
 * messages with double quotes turned into single ones. Tests write their JSON with single quotes,
 * which call turns back into double quotes. They compare the output of sent() in the same
 * single-quote style. setUp runs shu_init with isDebug "0" before each test, so results[0] is
 * always the init reply.
 */
package com.renvanex.shushu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.thinkingdata.analytics.TDReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShushuInterfaceTest {
    private final List<String> posts = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private TDReceiver receiver;
    private ShushuInterface plugin;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; init reads it back through getPort to build
        // serverUrl.
        receiver = new TDReceiver(0, (path, body) -> posts.add(path + " " + body));
        init("0");
    }

    @After
    public void tearDown() {
        receiver.stop();
    }

    /**
     * Each call loads a fresh plug-in and runs shu_init again. The stub's init resets ids, super
     * properties and timers, but not the stored device id or install flag.
     */
    private void init(String isDebug) throws Exception {
        plugin = ShushuHost.load(Robolectric.buildActivity(Activity.class).setup().get(),
                (code, msg) -> results.add(code + " " + msg.replace('"', '\'')));
        call("shu_init", "{'appId':'app','serverUrl':'http://127.0.0.1:" + receiver.getPort() + "','isDebug':'" + isDebug + "'}");
    }

    private void call(String name, String json) throws Exception {
        // Every single quote becomes a double quote, so a test value cannot contain a quote
        // character of its own.
        ShushuHost.call(plugin, name, json == null ? null : json.replace('\'', '"'));
    }

    private JSONObject record(int index) throws JSONException {
        // Each post has the form "path body". Splitting at the first space leaves the JSON body,
        // which holds one record under data; every read also checks the app id.
        JSONObject body = new JSONObject(posts.get(index).split(" ", 2)[1]);
        assertEquals("app", body.getString("#app_id"));
        return body.getJSONArray("data").getJSONObject(0);
    }

    /** Each record's values of those keys and its properties, one record a line. */
    private String sent(String... keys) throws JSONException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < posts.size(); i++) {
            JSONObject record = record(i);
            for (String key : keys) {
                // optString gives an empty string for a missing key, so an absent key shows up as
                // an empty field. In "track buy  {...}" the double space is the missing #event_id.
                out.append(record.optString(key)).append(' ');
            }
            out.append(record.getJSONObject("properties")).append('\n');
        }
        // Quotes are swapped so the expected strings can be written without escapes.
        return out.toString().replace('"', '\'');
    }

    @Test
    public void initPicksEndpointAndDebugLog() throws Exception {
        // This event is posted under the non-debug init, so it goes to /sync. The one sent after
        // init("1") goes to /data_debug.
        call("shu_trackEvent", "{'event_name':'a','event_info':{}}");
        init("1");
        call("shu_trackEvent", "{'event_name':'a','event_info':{}}");
        assertEquals(List.of("145000 数数初始化成功", "145000 数数初始化成功"), results);
        assertTrue(posts.get(0).startsWith("/sync ") && posts.get(1).startsWith("/data_debug "));
        assertEquals(1, ShadowLog.getLogsForTag("ymnsdk").size());
    }

    @Test
    public void eventsCarryTypeNamePropertiesAndId() throws Exception {
        call("shu_trackEvent", "{'event_name':'buy','event_info':{'item':{'id':'7'}}}");
        call("shu_firstEvent", "{'event_name':'first','event_info':{}}");
        call("shu_updatableEvent", "{'event_name':'up','event_info':{'n':'1'},'event_id':'u1'}");
        call("shu_overWritableEvent", "{'event_name':'over','event_info':{},'event_id':'o1'}");
        call("shu_getDeviceId", null);
        // Plain and first events carry no #event_id, which leaves an empty field. shu_getDeviceId
        // only answers the listener and posts nothing, so four records are expected.
        assertEquals("track buy  {'item':{'id':'7'}}\ntrack first  {}\ntrack_update up u1 {'n':'1'}\ntrack_overwrite over o1 {}\n",
                sent("#type", "#event_name", "#event_id"));
        // results[1] is the reply to shu_getDeviceId. It must match the #first_check_id that the
        // stub stamps on first events from the same device id.
        assertEquals("145003 " + record(1).getString("#first_check_id"), results.get(1));

        for (String name : new String[] {"shu_trackEvent", "shu_firstEvent", "shu_updatableEvent", "shu_overWritableEvent"}) {
            // Each call leaves out event_info and must fail. The JSONException sits inside a
            // wrapper thrown by the plug-in method, which Method.invoke wraps again, hence the two
            // getCause calls.
            Throwable thrown = assertThrows(InvocationTargetException.class, () -> call(name, "{'event_name':'x','event_id':'e'}"));
            assertTrue(thrown.getCause().getCause() instanceof JSONException);
        }
        // The failed calls post nothing, so only the four earlier records remain.
        assertEquals(4, posts.size());
    }

    @Test
    public void timedEventCarriesDurationOnce() throws Exception {
        call("shu_startTimeEvent", "'level'");
        call("shu_endTimeEvent", "'level'");
        call("shu_endTimeEvent", "'level'");
        // track removes the timer when it sends, so only the first end carries #duration. The
        // second end is posted as a plain event.
        assertTrue(record(0).getJSONObject("properties").getDouble("#duration") >= 0);
        // The second record must exist, named level, with empty properties and so no #duration.
        assertTrue(sent("#event_name").endsWith("\nlevel {}\n"));
    }

    @Test
    public void userPropertiesSendARecordEach() throws Exception {
        call("shu_setuser", "{'a':'1'}");
        call("shu_setOnce", "{'b':'2'}");
        call("shu_useradd", "{'c':3}");
        call("shu_userUniqAppend", "{'d':['x']}");
        // Each value, not each key, becomes its own user_unset record with that property set to 0.
        // {'k1':'a','k2':'b'} yields {'a':0} and then {'b':0}.
        call("shu_userunset", "{'k1':'a','k2':'b'}");
        call("shu_userdelete", null);
        assertEquals("user_set {'a':'1'}\nuser_setOnce {'b':'2'}\nuser_add {'c':3}\nuser_uniq_append {'d':['x']}\n"
                + "user_unset {'a':0}\nuser_unset {'b':0}\nuser_del {}\n", sent("#type"));
    }

    @Test
    public void accountAndVisitorIdsAreCarried() throws Exception {
        call("shu_setAccountId", "'p1'");
        call("shu_setIdentifyId", "'visitor'");
        call("shu_getIdentifyId", null);
        call("shu_userdelete", null);
        call("shu_cleanAccountId", null);
        call("shu_userdelete", null);
        // results[0] is the init reply, so index 1 is the answer to shu_getIdentifyId.
        assertEquals("145001 visitor", results.get(1));
        // After shu_cleanAccountId the second record has no #account_id, so its line starts with
        // an empty field. The visitor distinct id stays the same.
        assertEquals("p1 visitor {}\n visitor {}\n", sent("#account_id", "#distinct_id"));
    }

    @Test
    public void superPropertiesAreCarriedAndUnset() throws Exception {
        call("shu_setSuperProperties", "{'a':'1','b':'2'}");
        // The stub merges event properties over the super properties, so this event's b = 3
        // replaces the super value 2.
        call("shu_trackEvent", "{'event_name':'e','event_info':{'b':'3'}}");
        call("shu_getSuperPropertiess", null);
        call("shu_unsetSuperProperties", "'a'");
        call("shu_getSuperPropertiess", null);
        // An empty name is expected to clear every super property, leaving {} in the last reply.
        call("shu_unsetSuperProperties", "''");
        call("shu_getSuperPropertiess", null);
        assertEquals("e {'a':'1','b':'3'}\n", sent("#event_name"));
        // subList(1, 4) skips the init reply and keeps the three get replies in call order.
        assertEquals(List.of("145002 {'a':'1','b':'2'}", "145002 {'b':'2'}", "145002 {}"), results.subList(1, 4));
    }

    @Test
    public void autoTrackRecordsInstallOnce() throws Exception {
        // The stub stores the install flag in SharedPreferences. Two calls therefore give two
        // ta_app_start records but only one ta_app_install.
        call("shu_enableAutoTrack", null);
        call("shu_enableAutoTrack", null);
        assertEquals("ta_app_start {}\nta_app_install {}\nta_app_start {}\n", sent("#event_name"));
    }
}
