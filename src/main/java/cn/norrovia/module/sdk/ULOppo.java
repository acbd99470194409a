/*
 * Pay module that listens at init for "eventOpenOppoPay" at priority -1 and stops further
 * listeners. It passes the event's payId to BillingService.pay, with the name and price from the
 * config's "s_sdk_common_base_pay_info". The pay result is turned into a text and dispatched as
 * "eventOpenOppoPayCallBack".
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import billing.BillingService;

/**
 * OPPO pay: "eventOpenOppoPay" asks the billing service to pay for its pay point, and the result
 * goes back as text on "eventOpenOppoPayCallBack".
 */
public class ULOppo extends ULModuleBase {
    private static final String TAG = "ULOppo";

    @Override
    public void onInitModule() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenOppoPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                // Stopping first means lower-priority listeners never see the request, even if
                // openPay throws.
                e.stopImmediatePropagation();
                openPay((JsonValue) e.data);
            }
        });
    }

    private void openPay(JsonValue data) {
        String payId = ULTool.GetJsonVal(data.asObject(), "payId", "");
        // A missing pay table or pay id both give an empty object, so the name falls back to the
        // payId and the price to "".
        JsonObject payInfo = ULTool.GetJsonValObject(ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_pay_info", null), payId, new JsonObject());
        final String name = ULTool.GetJsonVal(payInfo, "name", payId);
        BillingService.pay(payId, name, ULTool.GetJsonVal(payInfo, "price", ""), new BillingService.PayCallback() {
            @Override
            public void onPayResult(String payId, boolean paid) {
                // For payId "p1" named "Gold", a paid result gives "计费点p1(Gold)支付成功"; otherwise
                // the text ends in "未支付".
                String result = "计费点" + payId + "(" + name + ")" + (paid ? "支付成功" : "未支付");
                ULLog.i(TAG, result);
                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenOppoPayCallBack", result);
            }
        });
    }

    @Override
    public void onDisposeModule() {
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject inObj) {
        return null;
    }
}
