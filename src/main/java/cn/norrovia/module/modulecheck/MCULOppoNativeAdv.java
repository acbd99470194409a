/*
 * Builds a one-row test panel for native ad slots: a spinner picks a slot type and a tap on the
 * action label requests that ad through the event dispatcher. Results arrive through a registered
 * callback listener and are shown in a text view above the row. initView must run first, because
 * it sets the activity, registers the listener, loads the type table, builds the views and then
 * wires the tap handler. A tap resolves the label to an ad id, fetches test data for it and hands
 * it to openAdv, which reports a request event and dispatches a native show event by the ad's
 * registered type. removeView removes the listener entry and empties the layouts.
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

public class MCULOppoNativeAdv extends MCULBase {
    private final static String TAG = "MCULOppoNativeAdv";
    private final String textAdv = "oppo原生广告:";
    /**
     * Container returned by getGroupLayout; null until initView builds it.
     */
    private LinearLayout oppoNativeAdvLayout;
    private TextView textCallback;
    private LinearLayout linearLayout;
    private TextView textModuleName;
    private TextView textAction;

    /**
     * Label order here fixes spinner positions, and every entry must be a key of advTypeMap for
     * getAdvId to get a known descriptor.
     */
    private String[] advTypeArray;
    /**
     * Label-to-descriptor table; the first label maps to a plain marker, the rest to JSON with the
     * type and, for banners, gravity.
     */
    private HashMap<String, String> advTypeMap;
    /**
     * Null until the spinner first reports a selection.
     */
    private String selectType;
    /**
     * Filled from MCULManager.sActivity on the first initView when not already set.
     */
    private Activity mainActivity;

    private void addBackListener() {
        ULEvent.EventCallBack eventCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // Prevents further listeners for this event from seeing it.
                event.stopImmediatePropagation();
                // Posts the update to the UI thread since the dispatch thread is not fixed;
                // event.data must be a String.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        };
        // The same event name is removed in removeEventListener; change both together.
        ULEventDispatcher.getInstance().addEventListener("eventShowOppoNativeAdvCallBack", -1, eventCallBack);
    }

    @Override
    public View getGroupLayout() {
        return oppoNativeAdvLayout;
    }

    @Override
    public void initData() {
        advTypeArray = new String[]{"默认", "开屏", "插屏", "Banner上", "Banner下", "嵌入式"};
        advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("开屏", "{\"type\":\"splash\"}");
        advTypeMap.put("插屏", "{\"type\":\"interstitial\"}");
        advTypeMap.put("Banner上", "{\"type\":\"banner\",\"gravity\":\"top\"}");
        advTypeMap.put("Banner下", "{\"type\":\"banner\",\"gravity\":\"bottom\"}");
        advTypeMap.put("嵌入式", "{\"type\":\"embedded\"}");
    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        // Must run before the adapter is created, which reads advTypeArray.
        initData();
        oppoNativeAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);
        Spinner spinner = new Spinner(mainActivity);
        // Width 0 with weight 2 gives the spinner its width from the row's weight distribution.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        spinner.setGravity(Gravity.CENTER);
        spinner.setLayoutParams(spinnerParams);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, advTypeArray);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the shown item view and stores the label at the chosen position.
                TextView text = (TextView) view;
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                text.setTextSize(10.0f);
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(textViewParams);
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i(TAG, "onNothingSelected");
            }
        });
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");
        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinner);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);
        // Outer layout stacks the callback text over the control row.
        oppoNativeAdvLayout.addView(textCallback);
        oppoNativeAdvLayout.addView(linearLayout);
        // Called last because the handler it installs uses textAction.
        onClick();
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous callback message before this request.
                textCallback.setText("这里显示广告或者支付的回调信息");
                // Selecting the first, placeholder label only shows a prompt.
                if ("默认".equals(selectType)) {
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty or null means the descriptor matched no slot, so nothing is requested.
                String advId = getAdvId(advTypeMap, selectType);
                if (advId == null || advId.equals("")) {
                    ULLog.e(TAG, "advId为空");
                    Toast.makeText(MCULManager.sActivity, "游戏对应的广告位不存在!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // openAdv expects a JSON object carrying a string advId.
                JsonValue testAdvData = getTestAdvData(advId);
                openAdv(testAdvData);
            }
        });
    }


    private void openAdv(JsonValue advs) {
        JsonObject values = advs.asObject();
        String advId = values.get("advId").asString();
        String groupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        // Type is read from the registry by id, so the branch follows the slot's registered type
        // rather than the spinner label.
        String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
        String tag = ULTool.GetJsonVal(values, "tag", "");
        // Runs before the switch, so callback setup and the request-count event happen for every
        // type, including splash and unmatched ones.
        ULCallBackManager.getInstance().callBackInit(values);
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "", advType, "totalAdvRequest", "", groupId, advId, tag, "", ""));
        // Each show branch toasts a configuration hint when dispatchEventWith returns false; types
        // with no case fall out of the switch without action.
        switch (advType) {
            case "splash":
                Toast.makeText(MCULManager.sActivity, "开屏广告功能暂未开放!", Toast.LENGTH_SHORT).show();
                break;
            case "interstitial":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeInterAdv", advs)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "banner":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeBannerAdv", advs)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "embedded":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowOppoNativeEmbeddedAdv", advs)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void removeEventListener() {
        // Removes the map entry under the name registered by addBackListener.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowOppoNativeAdvCallBack");
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        // Guarded because the layouts stay null if initView never ran.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (oppoNativeAdvLayout != null) {
            oppoNativeAdvLayout.removeAllViews();
            oppoNativeAdvLayout.removeAllViewsInLayout();
        }
    }

    /**
     * Intentionally empty; all updates come from the tap handler and the callback listener.
     */
    @Override
    public void updateUi() {
    }
}
