/*
 * Reports mini-play statistics as HTTP GET requests whose query string is built from event data.
 * onInitModule first registers two event listeners, then reads the endpoint, channel id, version
 * code and allowed commonEvent ids from config and records the start time. After that it
 * dispatches an active-user event, a visit event and a repeating online-time event, so the
 * listeners are in place before anything is dispatched. The "/c/postMegadata" listener forwards
 * commonEvent ids found in the configured list. The "eventPostMiniPlayMegaData" listener maps a
 * mini event type to an id from config, applying first-click and 10-minute rules to ad-point
 * clicks. Both listeners build the same v1–v9 prefix, append the remaining array entries as v10
 * onward, and hand the string to postMiniData.
 */
package cn.norrovia.module.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULGetDeviceId;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.lzy.okgo.callback.AbsCallback;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 主要用于迷你玩相关统计
 */
public class ULMiniPlayStatistics extends ULModuleBase {

    private static final String TAG = "ULMiniPlayStatistics";
    /**
     * Default endpoint, replaced in onInitModule by config key s_sdk_miniplay_post_address or the
     * same default; postMiniData prefixes every query with it.
     */
    private static String POST_ADDRESS = "https://tj.stats.example/report";
    /**
     * Sent as v2; empty until onInitModule reads it from config.
     */
    private static String miniChannelId = "";
    private static final String ANDROID = "1";
    /**
     * Sent as v3 in every report.
     */
    private static String versionCode = "100";

    /**
     * Set only in onInitModule; the commonEvent listener iterates it, so it must be set before
     * that listener receives an event.
     */
    private static JsonArray miniEventIds;

    public static final String MINI_EVENT_ACTIVE_USER = "miniEventActiveUser";
    public static final String MINI_EVENT_VISIT_GAME = "miniEventVisitGame";
    public static final String MINI_EVENT_ONLINE_TIME = "miniEventOnlineTime";
    public static final String MINI_EVENT_VIDEO_SUCCESS = "miniEventVideoSuccess";
    public static final String MINI_EVENT_OPEN_VIDEO = "miniEventOpenVideo";
    public static final String MINI_EVENT_USER_CLOSE_VIDEO = "miniEventUserCloseVideo";
    public static final String MINI_EVENT_ADV_POINT_CLICK = "miniEventAdvPointClick";
    /**
     * Init time in milliseconds; ad-point click times are measured against it.
     */
    private static long startTimeMillis;
    /**
     * Ad points already reported. It is static and held only in memory, so "first click" means
     * first since the class was loaded.
     */
    private static final Set<String> advPointFirstClickSet = new HashSet<>();
    /**
     * Bound to the main looper, so online-time runnables run on the main thread; onDisposeModule
     * clears it.
     */
    private final Handler onlineTimeHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        addListener();
        POST_ADDRESS = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_post_address", "https://tj.stats.example/report");
        miniChannelId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_channel_id", "");
        versionCode = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "version_code", "100");
        // With the empty-array default, no commonEvent id passes the filter in the first listener.
        miniEventIds = ULTool.GetJsonValArray(ULConfig.getConfigJsonObject(), "a_sdk_miniplay_point_event_ids", new JsonArray());
        ULLog.i(TAG, miniEventIds.toString());
        startTimeMillis = System.currentTimeMillis();
        boolean isNewUser = ULSharedInfo.getInstance().getBoolean(NorroViaManager.getGameActivity(), "mini_event_data", "isNewUser", true);
        checkActiveUser(NorroViaManager.getGameActivity(), isNewUser);
        ULSharedInfo.getInstance().putBoolean(NorroViaManager.getGameActivity(), "mini_event_data", "isNewUser", false);
        // 统计访问入口
        visitGame();
        // 在线时长计时
        reportOnlineTime();
    }

    private void addListener() {
        // Expects an array [type, eventId, extra...]; only type "commonEvent" is handled.
        ULEventDispatcher.getInstance().addEventListener("/c/postMegadata", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent e) {
                        try {
                            JsonValue jsonValue = (JsonValue) e.data;
                            ULLog.i(TAG, jsonValue.toString());
                            JsonArray jsonArray = jsonValue.asArray();
                            // Empty arrays are ignored instead of failing at get(0).
                            if (jsonArray.size() == 0) return;
                            String eventType = jsonArray.get(0).asString();
                            String eventId;
                            if (!"commonEvent".equals(eventType)) {
                                ULLog.i(TAG, "非commonEvent事件");
                                return;
                            }
                            // A one-element commonEvent array throws here; the catch at the end
                            // logs it and nothing is posted.
                            eventId = jsonArray.get(1).asString();
                            boolean eventIdContains = false;
                            // Linear, exact string match against the configured ids.
                            for (JsonValue tempJson : miniEventIds.values()) {
                                if (tempJson.asString().equals(eventId)) {
                                    eventIdContains = true;
                                    break;
                                }
                            }
                            if (!eventIdContains) {
                                ULLog.i(TAG, "eventId不在迷你玩统计范围:" + eventId);
                                return;
                            }
                            // 事件上报
                            String curTime = String.valueOf(System.currentTimeMillis());
                            // Keeps the first 10 digits of the 13-digit millisecond value, that is
                            // whole seconds: 1234567890123 becomes "1234567890".
                            curTime = curTime.substring(0, 10);
                            // k and v9 both carry the event id, v1 is empty, v4 is "CN", v5 is 0,
                            // v6 is the user id, v7 is seconds and v8 is the Android marker.
                            // Values are concatenated without URL encoding.
                            String postData = "?k=" + eventId
                                    + "&v1=" + "" + "&v2=" + miniChannelId + "&v3=" + versionCode + "&v4=" + "CN" + "&v5=" + 0 + ""
                                    + "&v6=" + ULGetDeviceId.getUserId(NorroViaManager.getGameActivity()) + "&v7=" + curTime
                                    + "&v8=" + ANDROID + "&v9=" + eventId;

                            // Extras start at index 2 and map to v10 upward:
                            // ["commonEvent","id","a","b"] adds &v10=a&v11=b.
                            for (int i = 2; i < jsonArray.size(); i++) {
                                String param = "v" + (i + 8);
                                String value = jsonArray.get(i).asString();
                                postData += "&" + param + "=" + value;
                            }
                            ULLog.i(TAG, "postData:" + postData);
                            postMiniData(postData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        // 迷你玩埋点事件处理
        ULEventDispatcher.getInstance().addEventListener("eventPostMiniPlayMegaData", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent e) {
                        try {
                            JsonValue jsonValue = (JsonValue) e.data;
                            ULLog.i(TAG, jsonValue.toString());
                            JsonArray jsonArray = jsonValue.asArray();
                            if (jsonArray.size() == 0) return;
                            String miniEventType = jsonArray.get(0).asString();
                            String eventId = "";
                            switch (miniEventType) {
                                case MINI_EVENT_ACTIVE_USER:
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_active_user_event_id", "");
                                    break;
                                case MINI_EVENT_VISIT_GAME:
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_visit_game_event_id", "");
                                    break;
                                case MINI_EVENT_ONLINE_TIME:
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_online_time_event_id", "");
                                    break;
                                case MINI_EVENT_VIDEO_SUCCESS:
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_video_success_event_id", "");
                                    break;
                                case MINI_EVENT_OPEN_VIDEO:
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_open_video_event_id", "");
                                    break;
                                case MINI_EVENT_USER_CLOSE_VIDEO:
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_user_close_video_event_id", "");
                                    break;
                                case MINI_EVENT_ADV_POINT_CLICK:
                                    // 对第一次点击广告位时的时间进行处理
                                    long timePoint = (jsonArray.get(2).asLong() - startTimeMillis) / 1000;
                                    ULLog.i(TAG, "timePoint:" + timePoint);
                                    // Over 600 seconds nothing is sent, and the point is not added
                                    // to the set.
                                    if (timePoint > 10 * 60) {
                                        // 第一次点击在10分钟之后则不上报
                                        return;
                                    }
                                    // 替换时间参数
                                    jsonArray.set(2, String.valueOf(timePoint));
                                    String advPoint = jsonArray.get(1).asString();
                                    if (advPointFirstClickSet.contains(advPoint)) {
                                        // 此次为非第一次点击
                                        return;
                                    }
                                    // The point is marked before the event id is looked up, so
                                    // even with an empty configured id its later clicks are
                                    // dropped.
                                    advPointFirstClickSet.add(advPoint);
                                    eventId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_miniplay_adv_point_first_click_event_id", "");
                                    break;
                                default:
                                    break;
                            }
                            if ("".equals(eventId)) return;
                            // 事件上报
                            String curTime = String.valueOf(System.currentTimeMillis());
                            curTime = curTime.substring(0, 10);
                            String postData = "?k=" + eventId
                                    + "&v1=" + "" + "&v2=" + miniChannelId + "&v3=" + versionCode + "&v4=" + "CN" + "&v5=" + 0 + ""
                                    + "&v6=" + ULGetDeviceId.getUserId(NorroViaManager.getGameActivity()) + "&v7=" + curTime
                                    + "&v8=" + ANDROID + "&v9=" + eventId;
                            // Extras here start at index 1, mapping to v10 upward. For example
                            // ["miniEventAdvPointClick","p1",t] gives v10=p1 and v11=elapsed
                            // seconds, and online time gives v10=10.
                            for (int i = 1; i < jsonArray.size(); i++) {
                                String param = "v" + (i + 9);
                                String value = jsonArray.get(i).asString();
                                postData += "&" + param + "=" + value;
                            }
                            ULLog.i(TAG, "postData:" + postData);
                            postMiniData(postData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void postMiniData(String postParams) {
        // convertSuccess returns null, so the response body is not parsed; only success is logged
        // here.
        ULOkgoUtils.doGet(POST_ADDRESS + postParams, NorroViaManager.getGameActivity(), new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ULLog.i(TAG, "迷你玩上报成功");
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });
    }

    // 处理活跃用户逻辑
    public void checkActiveUser(Context context, boolean isNewUser) {
        // Compares the calendar day of now with the stored last-active time. A stored default of 0
        // falls on an earlier day, so the first run always reports.
        long nowActiveTime = System.currentTimeMillis();
        long prefsActiveTime = ULSharedInfo.getInstance().getLong(context, "mini_event_data", "lastActiveTime", 0L);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(nowActiveTime);
        Calendar prefsCalendar = Calendar.getInstance();
        prefsCalendar.setTimeInMillis(prefsActiveTime);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int prefsYear = prefsCalendar.get(Calendar.YEAR);
        int prefsDayOfYear = prefsCalendar.get(Calendar.DAY_OF_YEAR);
        // The year is compared first, so Dec 31 followed by Jan 1 counts as a new day even though
        // the day of year is smaller.
        if (nowYear > prefsYear || nowYear == prefsYear && nowDayOfYear > prefsDayOfYear) {
            // 更新活跃用户
            JsonArray paramArray = new JsonArray();
            paramArray.add(MINI_EVENT_ACTIVE_USER);
            if (isNewUser) {
                paramArray.add("1");
            } else {
                paramArray.add("0");
            }
            ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", paramArray);
        }
        // Stored on every call, so a second launch on the same day reports nothing. If the clock
        // moved back, the earlier time is stored.
        ULSharedInfo.getInstance().putLong(context, "mini_event_data", "lastActiveTime", nowActiveTime);
    }

    @Override
    public void onDisposeModule() {
        ULLog.i(TAG, "onDisposeModule");
        // Removing every pending runnable ends the online-time chain.
        onlineTimeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String onJsonAPI(String s) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String s) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        return null;
    }

    // 在线时长上报
    public void reportOnlineTime() {
        // Each run posts the next one, so a report with value 10 (seconds) is sent every 10 s
        // until the module is disposed, and each call to this method starts another chain.
        onlineTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ULLog.i(TAG, "上报在线时长");
                JsonArray paramArray = new JsonArray();
                paramArray.add(MINI_EVENT_ONLINE_TIME);
                // 这边写死的
                paramArray.add("10");
                ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", paramArray);
                // postDelayed returns immediately, so this re-posts instead of growing the stack.
                reportOnlineTime();
            }
        }, 10 * 1000);
    }

    // 访问游戏
    public void visitGame() {
        JsonArray paramArray = new JsonArray();
        paramArray.add(MINI_EVENT_VISIT_GAME);
        // With no extras, the report carries only v1–v9.
        ULEventDispatcher.getInstance().dispatchEventWith("eventPostMiniPlayMegaData", paramArray);
    }

}
