/*
 * Builds a test panel for the Oppo payment module: a callback text line above a row with a label,
 * a billing-point id field and a tap-to-pay text. initView takes the activity from
 * MCULManager.sActivity if none is set, registers the pay-callback listener and lays out the
 * views. It then wires the click handler last, because that handler needs textAction to exist. A
 * tap dispatches "eventOpenOppoPay" with test pay data when checkId accepts the typed id, and the
 * callback listener writes the result into the callback text; removeView drops the listener and
 * clears both layouts.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULOppo extends MCULBase {
    private static final String TAG = "MCULOppo";
    private Activity mainActivity;
    private LinearLayout linearLayout;
    private TextView textCallback;
    private TextView textModuleName, textAction;
    private LinearLayout oppoPayLayout;
    private final String textPay = "oppo支付:";
    /**
     * Mirrors the field's current text: beforeTextChanged blanks it and onTextChanged sets the
     * full text, so it stays null only until the first edit.
     */
    private String editPayInfo;

    public MCULOppo() {

    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback text is reset on every tap before the id is validated, so a
                // rejected tap also clears the last result.
                textCallback.setText("这里显示广告或者支付的回调信息");
                if (editPayInfo != null && !editPayInfo.equals("")) {
                    // Looks up the pay-info object from the global config, with null as the
                    // fallback, and passes it to checkId together with the typed id.
                    JsonObject payInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_pay_info", null);

                    if (checkId(editPayInfo, payInfo)) {
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenOppoPay", getTestPayData(editPayInfo));
                    } else {
                        Toast.makeText(mainActivity, "该计费点不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, "请先输入计费点id", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addBackListener() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenOppoPayCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // The text update is posted with runOnUiThread because views may only be changed
                // on the UI thread. event.data is cast to String, so any other payload type would
                // throw ClassCastException.
                event.stopImmediatePropagation();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        });
    }

    private void removeEventListener() {
        // Removes the map entry for the callback event name directly from the dispatcher's
        // eventsMap, pairing with the registration in addBackListener.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenOppoPayCallBack");
    }

    @Override
    public void initData() {

    }

    @Override
    public View getGroupLayout() {
        return oppoPayLayout;
    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        oppoPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);

        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);
        EditText editText = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editPayInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPayInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击支付");
        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(editText);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);
        oppoPayLayout.addView(textCallback);
        oppoPayLayout.addView(linearLayout);
        onClick();
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (oppoPayLayout != null) {
            oppoPayLayout.removeAllViews();
            oppoPayLayout.removeAllViewsInLayout();
        }
    }
}
