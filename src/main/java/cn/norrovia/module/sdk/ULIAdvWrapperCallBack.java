package cn.norrovia.module.sdk;

import cn.norrovia.base.ULModuleBaseAdv;

import com.eclipsesource.json.JsonObject;

/**
 * What an ad wrapper reports to the module that owns it.
 */
public interface ULIAdvWrapperCallBack {
    void showCloseResultSuccess(JsonObject advJson);

    /**
     * advJson and isStopDispatch carry on the request the wrapper was serving.
     */
    void showNextAdv(ULModuleBaseAdv.advType type, JsonObject advJson, boolean isStopDispatch);
}
