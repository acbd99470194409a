/*
 * Base for one module's test panel on the module-check screen. Subclasses build, update and remove
 * its views, while the helpers find the configured advId matching a labelled ad type and build
 * test ad and pay requests.
 */
package cn.norrovia.module.modulecheck;

import android.view.View;

import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Map;

/**
 * One module's panel of the module-check screen.
 */
public abstract class MCULBase {
    public abstract void onClick();

    public abstract void initData();

    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void updateUi();

    public abstract void removeView();

    /**
     * The advId whose base adv info holds every field of the label's type descriptor, such as
     * {"type":"banner","gravity":"top"}; "" when none does.
     */
    public String getAdvId(Map<String, String> advTypeMap, String label) {
        JsonObject descriptor;
        try {
            // A missing label, text that is not JSON, or JSON that is not an object throws here,
            // and any such RuntimeException yields "".
            descriptor = Json.parse(advTypeMap.get(label)).asObject();
        } catch (RuntimeException e) {
            return "";
        }
        JsonObject baseAdvInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", new JsonObject());
        for (String advId : baseAdvInfo.names()) {
            JsonObject info = ULTool.GetJsonValObject(baseAdvInfo, advId, new JsonObject());
            boolean matches = true;
            for (String field : descriptor.names()) {
                // Fields compare as strings through GetJsonVal. A descriptor {"type":"banner"}
                // matches info {"type":"banner","gravity":"top"}, and an empty descriptor matches
                // the first advId.
                matches &= ULTool.GetJsonVal(descriptor, field, "").equals(ULTool.GetJsonVal(info, field, ""));
            }
            if (matches) {
                return advId;
            }
        }
        return "";
    }

    public JsonValue getTestAdvData(String advId) {
        return new JsonObject().add("advId", advId).add("tag", "moduleCheck").add("isStopDispatch", true);
    }

    public JsonValue getTestPayData(String payId) {
        return new JsonObject().add("payId", payId);
    }

    /**
     * Whether the pay info holds the pay id.
     */
    public boolean checkId(String payId, JsonObject payInfo) {
        // A null payInfo gives false, while a key present with a JSON null value still counts,
        // since get returns a value for it.
        return payInfo != null && payInfo.get(payId) != null;
    }
}
