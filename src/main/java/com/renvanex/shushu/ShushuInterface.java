/*
 * Exposes analytics calls to a host plugin framework: each @YFunction method takes its arguments
 * (mostly a LinkedHashMap), converts them where needed and forwards them to the static TDAnalytics
 * API. shu_init must run first, because it builds the TDConfig from the activity and sets isDebug,
 * which other methods read to decide whether to log their payloads. Getter-style calls return
 * nothing directly; they report values through sendResult with codes 145000 to 145003, which begin
 * with the id from getPluginId.
 */
package com.renvanex.shushu;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.TDOverWritableEvent;
import cn.thinkingdata.analytics.TDUpdatableEvent;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@YPlugin(entrance = YPlugin.Entrance.ACTIVITY, strategy = YPlugin.Policy.FORCE)
public class ShushuInterface extends YmnPluginWrapper {
    private String appid;
    private String serverUrl;
    /**
     * Used only when isDebug is true; the conversion-failure logs use their own literal tag.
     */
    private String TAG="ymnsdk";
    /**
     * Set only by shu_init; until then it stays false, so calls made before init log nothing.
     */
    private boolean isDebug=false;
    /**
     * Shared by the event methods to serialize map values; created once in the constructor, so it
     * is never null.
     */
    private Gson gson;

    public ShushuInterface() {
        gson  = new Gson();
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
    }
    @YFunction(name = "shu_init")
    public void shu_init(LinkedHashMap hashMap){
        // The keys appId, serverUrl and isDebug must all be present; a missing key makes get
        // return null, and toString then throws before TDAnalytics.init runs.
        appid = hashMap.get("appId").toString();
        serverUrl = hashMap.get("serverUrl").toString();
        // 初始化 SDK
        TDConfig config = TDConfig.getInstance(getActivity(), appid, serverUrl);
        // Only a value whose text is exactly "1" enables debug: an Integer 1 works, but "true" or
        // a Double 1.0 (text "1.0") leaves isDebug false.
        if (hashMap.get("isDebug").toString().equals("1")){
            isDebug=true;
            config.setMode(TDConfig.ModeEnum.DEBUG);
        }
        // Init comes after setMode, so the SDK starts with debug mode already in the config.
        TDAnalytics.init(config);
        // Sent only after init returns without throwing, so code 145000 means initialization
        // completed.
        sendResult(145000,"数数初始化成功");
    }




    @YFunction(name = "shu_trackEvent")
    public void shu_trackEvent(LinkedHashMap hashMap){
        // 采集事件
        JSONObject properties = null;
        // event_info may be a nested map, so Gson first writes it as JSON text for JSONObject to
        // parse; for example {level=3} becomes {"level":3}. A missing event_info becomes "null",
        // which JSONObject rejects, so the call throws.
        String eventData = gson.toJson(hashMap.get("event_info"));
        try {
            properties = new JSONObject(eventData);
        } catch (JSONException e) {
            Log.e("shsuhu","参数转换错误");
            // A parse failure is rethrown unchecked, so track is never reached with null
            // properties.
            throw new RuntimeException(e);
        }
        TDAnalytics.track(hashMap.get("event_name").toString(), properties);
        if (isDebug){
            Log.e(TAG,"发送事件的参数"+ gson.toJson(hashMap));
        }
    }

    //首次event
    @YFunction(name = "shu_firstEvent")
    public void shu_firstEvent(LinkedHashMap hashMap){
        JSONObject properties = null;
        String eventData = gson.toJson(hashMap.get("event_info"));
        try {
            properties = new JSONObject(eventData);
        } catch (JSONException e) {
            Log.e("shsuhu","参数转换错误");
            throw new RuntimeException(e);
        }
        // Uses the same conversion as shu_trackEvent, but wraps the name and properties in
        // TDFirstEvent before tracking.
        TDAnalytics.track(new TDFirstEvent(hashMap.get("event_name").toString(), properties));
        if (isDebug){
            Log.e(TAG,"发送首次事件的参数"+ gson.toJson(hashMap));
        }
    }

    @YFunction(name = "shu_updatableEvent")
    public void shu_updatableEvent(LinkedHashMap hashMap){
        JSONObject properties = null;
        String eventData = gson.toJson(hashMap.get("event_info"));
        try {
            properties = new JSONObject(eventData);
        } catch (JSONException e) {
            Log.e("shsuhu","参数转换错误");
            throw new RuntimeException(e);
        }
        // event_id is also required here; a missing key throws before anything is tracked. The
        // debug text reuses the first-event message.
        TDAnalytics.track(new TDUpdatableEvent(hashMap.get("event_name").toString(), properties, hashMap.get("event_id").toString()));
        if (isDebug){
            Log.e(TAG,"发送首次事件的参数"+ gson.toJson(hashMap));
        }

    }

    @YFunction(name = "shu_overWritableEvent")
    public void shu_overWritableEvent(LinkedHashMap hashMap){
        JSONObject properties = null;
        String eventData = gson.toJson(hashMap.get("event_info"));
        try {
            properties = new JSONObject(eventData);
        } catch (JSONException e) {
            Log.e("shsuhu","参数转换错误");
            throw new RuntimeException(e);
        }
        // Same steps as shu_updatableEvent, except the event is wrapped in TDOverWritableEvent.
        TDAnalytics.track(new TDOverWritableEvent(hashMap.get("event_name").toString(), properties, hashMap.get("event_id").toString()));
        if (isDebug){
            Log.e(TAG,"发送首次事件的参数"+ gson.toJson(hashMap));
        }

    }

    //设置用户属性
    @YFunction(name = "shu_setuser")
    public void shu_setuser(LinkedHashMap hashMap){
        // The whole map is used without the Gson step, so each top-level key becomes a user
        // property name.
        JSONObject jsonObject = new JSONObject(hashMap);
        TDAnalytics.userSet(jsonObject);
        if (isDebug){
            Log.e(TAG,"设置用户属性---"+jsonObject.toString());
        }
    }

    //设置仅设置一次的用户属性
    @YFunction(name = "shu_setOnce")
    public void shu_setOnce(LinkedHashMap hashMap){
        JSONObject jsonObject = new JSONObject(hashMap);
        TDAnalytics.userSetOnce(jsonObject);
        if (isDebug){
            Log.e(TAG,"设置仅设置一次的用户属性---"+jsonObject.toString());
        }

    }


    //累加统计
    @YFunction(name = "shu_useradd")
    public void shu_useradd(LinkedHashMap hashMap){
        JSONObject jsonObject = new JSONObject(hashMap);
        // Uses the same map-to-JSON conversion as shu_setuser; the debug text repeats the set-once
        // message.
        TDAnalytics.userAdd(jsonObject);

        if (isDebug){
            Log.e(TAG,"设置仅设置一次的用户属性---"+jsonObject.toString());
        }
    }

    //清除用户属性
    @YFunction(name = "shu_userunset")
    public void shu_userunset(LinkedHashMap hashMap){
        // Only the values are used, each as a property name to unset, and the keys are ignored;
        // for example {a="level", b="vip"} unsets level and vip. An empty map does nothing.
        for (Object value : hashMap.values()) {
            TDAnalytics.userUnset(value.toString());
            if (isDebug){
                Log.e(TAG,"清除用户属性---"+value.toString());
            }
        }

    }
    //撤销设置的用户属性
    @YFunction(name = "shu_userdelete")
    public void shu_userdelete(){
        TDAnalytics.userDelete();
    }
    //设置 accountID
    @YFunction(name = "shu_setAccountId")
    public void shu_setAccountId(String userId){
        // shu_cleanAccountId undoes this through logout.
        TDAnalytics.login(userId);
    }
    //设置列表属性
    @YFunction(name = "shu_userUniqAppend")
    public void user_uniqAppend(LinkedHashMap hashMap){
        JSONObject properties = new JSONObject(hashMap);

        // Unlike the other user-property calls, this one has no debug logging.
        TDAnalytics.userUniqAppend(properties);

    }


    //清除全局属性，key 为空时全部清除
    @YFunction(name = "shu_unsetSuperProperties")
    public void shu_unsetSuperProperties(String key){

        // An empty key clears every super property; a null key throws at isEmpty.
        if (key.isEmpty()){
            TDAnalytics.clearSuperProperties();
        }else {
            TDAnalytics.unsetSuperProperty(key);
        }

    }
    @YFunction(name = "shu_getSuperPropertiess")
    public void shu_getSuperPropertiess() {
        JSONObject superProperties = TDAnalytics.getSuperProperties();
        // When the SDK returns null, nothing is sent, so the caller gets no reply at all.
        if (superProperties != null){
            sendResult(145002,superProperties.toString());
        }
    }

    //开始计算事件
    @YFunction(name = "shu_startTimeEvent")
    public void shu_startTimeEvent(String eventName){
        TDAnalytics.timeEvent(eventName);
    }

    //结束计算事件
    @YFunction(name = "shu_endTimeEvent")
    public void shu_endTimeEvent(String eventName){
        // This ends the timer only if eventName matches the name passed to shu_startTimeEvent; the
        // event is tracked without properties.
        TDAnalytics.track(eventName);
    }

    //手动设置访客 ID
    @YFunction(name = "shu_setIdentifyId")
    public void shu_setIdentifyId(String identify){
        // The value can be read back through shu_getIdentifyId, which reports it with code 145001.
        TDAnalytics.setDistinctId(identify);


    }

    @YFunction(name = "shu_getIdentifyId")
    public void shu_getIdentifyId(){
        String distinctID = TDAnalytics.getDistinctId();
        if (distinctID != null){
            sendResult(145001,distinctID);

        }
    }
    @YFunction(name = "shu_getDeviceId")
    public void shu_getDeviceId(){
        String deviceID = TDAnalytics.getDeviceId();
        // When the SDK returns null, no result is sent; otherwise the device id goes out with code
        // 145003.
        if (deviceID != null){
            sendResult(145003,deviceID);
        }
    }

    //设置全局属性
    @YFunction(name = "shu_setSuperProperties")
    public void shu_setSuperProperties(LinkedHashMap hashMap){
        JSONObject superProperties = new JSONObject(hashMap);
        // The payload is logged before it is applied, so it still appears in the log if
        // setSuperProperties throws.
        if (isDebug){
            Log.e(TAG,"设置公共事件属性--"+superProperties.toString());
        }
        TDAnalytics.setSuperProperties(superProperties);
    }

    //取消 accountID
    @YFunction(name = "shu_cleanAccountId")
    public void shu_cleanAccountId(){
        TDAnalytics.logout();
    }
    //开启自动埋点
    @YFunction(name = "shu_enableAutoTrack")
    public void shu_enableAutoTrack(){
        // Takes no arguments; the constant passed here fixes which events are auto-tracked.
        TDAnalytics.enableAutoTrack(51);
    }

    @Override
    public String getPluginId() {
        // The result codes sent by this plugin all begin with this id.
        return "145";
    }

    @Override
    public String getPluginName() {
        return "shushu";
    }
    @Override
    public String getSdkVersion() {
        return "3.0.0.1";
    }
    @Override
    public int getPluginVersion() {
        return 6;
    }
}
