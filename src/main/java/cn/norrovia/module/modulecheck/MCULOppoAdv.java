/*
 * Builds a one-row test panel where the user picks an ad slot type from a spinner and taps a label
 * to request that ad through the event dispatcher. Callback messages appear in a text view above
 * the row. initView must run first: it takes the activity, registers the callback listener, fills
 * the type table through initData, builds the views and finally wires the tap handler through
 * onClick. On a tap, the chosen label is resolved to an ad id with the inherited getAdvId and test
 * data is fetched for that id. openAdv then reports a request event and dispatches a show event
 * picked by the ad's registered type, and removeView undoes the listener registration and empties
 * both layouts.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public class MCULOppoAdv extends MCULBase {
    private final static String TAG = "MCULOppoAdv";
    private final String textAdv = "oppo普通广告:";
    /**
     * Outer container returned by getGroupLayout, holding textCallback above the control row; null
     * until initView runs.
     */
    private LinearLayout oppoAdvLayout;
    private TextView textCallback;
    private LinearLayout linearLayout;
    private TextView textModuleName;
    private TextView textAction;

    /**
     * Spinner labels in display order; the position from onItemSelected indexes this array, so
     * each entry must also be a key of advTypeMap or getAdvId receives a key the map lacks.
     */
    private String[] advTypeArray;
    /**
     * Maps each label to the descriptor handed to getAdvId: the first label maps to a plain
     * marker, the others to JSON naming the ad type and, for banners, top or bottom gravity.
     */
    private HashMap<String, String> advTypeMap;
    /**
     * Label last chosen in the spinner; null until the spinner reports a selection.
     */
    private String selectType;
    /**
     * Context for views and toasts and the thread target for callback updates; set from
     * MCULManager.sActivity only when still null.
     */
    private Activity mainActivity;

    private void addBackListener() {
        ULEvent.EventCallBack eventCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // Keeps later listeners for this event from receiving it.
                event.stopImmediatePropagation();
                // The dispatch may come from any thread, so setText is posted to the UI thread;
                // event.data must be a String for the cast to succeed.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        };
        // removeEventListener removes this same event name, so the two strings must stay
        // identical.
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoAdvCallBack", -1, eventCallBack);
    }

    @Override
    public View getGroupLayout() {
        return oppoAdvLayout;
    }

    @Override
    public void initData() {
        advTypeArray = new String[]{"默认", "开屏", "插屏", "视频", "Banner上", "Banner下"};
        advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("开屏", "{\"type\":\"splash\"}");
        advTypeMap.put("插屏", "{\"type\":\"interstitial\"}");
        advTypeMap.put("视频", "{\"type\":\"video\"}");
        advTypeMap.put("Banner上", "{\"type\":\"banner\",\"gravity\":\"top\"}");
        advTypeMap.put("Banner下", "{\"type\":\"banner\",\"gravity\":\"bottom\"}");
    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        // Order matters: advTypeArray must exist before the adapter below is built, and onClick
        // runs last because it needs textAction.
        initData();
        oppoAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);
        Spinner spinner = new Spinner(mainActivity);
        // Zero width with weight 2 makes the row's LinearLayout size the spinner by its weight
        // share instead of its content.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        spinner.setGravity(Gravity.CENTER);
        spinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, advTypeArray);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Restyles the collapsed spinner's item view on each choice, then records the
                // chosen label.
                TextView text = (TextView) view;
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                text.setTextSize(10.0f);
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(textViewParams);
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ULLog.i(TAG, "onNothingSelected");
            }
        });
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");
        // Row order is name label, spacer, spinner, spacer, action label.
        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinner);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);
        oppoAdvLayout.addView(textCallback);
        oppoAdvLayout.addView(linearLayout);
        onClick();
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the callback text so it shows only the outcome of this request.
                textCallback.setText("这里显示广告或者支付的回调信息");
                // The first label is a placeholder choice and requests nothing.
                if ("默认".equals(selectType)) {
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null or empty id means no slot is registered for the chosen descriptor.
                String advId = getAdvId(advTypeMap, selectType);
                if (advId == null || advId.equals("")) {
                    ULLog.e(TAG, "advId为空");
                    Toast.makeText(MCULManager.sActivity, "游戏对应的广告位不存在!", Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonValue testAdvData = getTestAdvData(advId);
                openAdv(testAdvData);
            }
        });
    }

    private void openAdv(JsonValue advs) {
        // The payload must be a JSON object with a string advId; tag is optional and defaults to
        // an empty string.
        JsonObject values = advs.asObject();
        String advId = values.get("advId").asString();
        // Group and type come from the ad registry by id, not from the spinner choice, so the
        // switch below follows the registered type.
        String groupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
        String tag = ULTool.GetJsonVal(values, "tag", "");
        // Callback setup and the request-count event run before the type check, so they happen
        // even for splash or unmatched types.
        ULCallBackManager.getInstance().callBackInit(values);
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "", advType, "totalAdvRequest", "", groupId, advId, tag, "", ""));
        // A false result from any show dispatch triggers a toast asking to check the
        // configuration; splash only shows a notice and other types do nothing.
        switch (advType) {
            case "splash":
                Toast.makeText(MCULManager.sActivity, "开屏广告功能暂未开放!", Toast.LENGTH_SHORT).show();
                break;
            case "interstitial":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoInterAdv", advs)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "banner":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoBannerAdv", advs)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "video":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoVideoAdv", advs)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void removeEventListener() {
        // Drops the dispatcher map entry keyed by the name addBackListener registered under.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowOppoAdvCallBack");
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        // Null checks let removeView run before initView has built the layouts.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (oppoAdvLayout != null) {
            oppoAdvLayout.removeAllViews();
            oppoAdvLayout.removeAllViewsInLayout();
        }
    }

    /**
     * Left empty; the panel refreshes itself only from its tap handler and callback listener.
     */
    @Override
    public void updateUi() {
    }
}
