/*
 * Routes the game's ad requests across the ad modules and turns module events into answers to the
 * game. openAdv records a request, looks up its type from the advId's config entry, and hands it
 * to the first ad module, in list order, whose disabled set lacks that type. A module that fails
 * can pass the request on with showNextAdv, which starts looking just after itself. When no module
 * is left, requestFailed answers the request as failed. The show* and result methods send their
 * answers through ULCallBackManager, which answers an open request only once.
 */
package cn.norrovia.base;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULIAdvWrapperCallBack;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * An ad module. The game's "/c/openAdv" goes to the first ad module, in config order, that has not
 * disabled the advId's type; a failure passes it on to the next one.
 */
public abstract class ULModuleBaseAdv extends ULModuleBase implements ULIAdvWrapperCallBack {
    private static final String TAG = "ULModuleBaseAdv";

    /**
     * A type's config string is its name without "type", lowercased: typeBanner is "banner".
     */
    public enum advType {
        /**
         * getAdvTypeByName drops the first four characters, "type", and lowercases the rest.
         */
        typeSplash, typeInterstitial, typeBanner, typeVideo, typeEmbedded, typeGift, typeIcon, typeUrl
    }

    /**
     * Kept per module instance, so each module skips only the types it has disabled itself.
     */
    private final Set<advType> disabledAdvTypes = EnumSet.noneOf(advType.class);

    public ULModuleBaseAdv() {
        // Runs inside the base constructor, before the subclass's field initialisers, so
        // onConstructorAdv must not rely on those fields.
        onConstructorAdv();
    }

    public abstract void onConstructorAdv();

    public abstract void initModuleAdv();

    public abstract void showSplashAdv(JsonValue json);

    public abstract void showInterstitialAdv(JsonValue json);

    public abstract void showBannerAdv(JsonValue json);

    public abstract void showVideoAdv(JsonValue json);

    public abstract void showEmbeddedAdv(JsonValue json);

    public abstract void showIconAdv(JsonValue json);

    public abstract void showUrlAdv(JsonValue json);

    public void showGiftAdv(JsonValue json) {
    }

    public abstract void closeAdv(JsonValue json);

    public abstract void onShowSuccess(advType type);

    public abstract void onShowCancel(advType type);

    public abstract void onShowFailed(advType type);

    public void setDisableAdvPriority(advType... types) {
        // Only adds types and never removes any; a type added twice counts once.
        Collections.addAll(disabledAdvTypes, types);
    }

    public static JsonObject getBaseAdvInfoObjById(String advId) {
        JsonObject baseAdvInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", null);
        return ULTool.GetJsonValObject(baseAdvInfo, advId, null);
    }

    public static String getBaseAdvInfoTypeById(String advId) {
        return ULTool.GetJsonVal(getBaseAdvInfoObjById(advId), "type", "");
    }

    public static String getBaseAdvInfoGroupIdById(String advId) {
        return ULTool.GetJsonVal(getBaseAdvInfoObjById(advId), "groupId", "");
    }

    public static advType getAdvTypeByName(String typeName) {
        for (advType type : advType.values()) {
            // "typeBanner".substring(4) is "Banner", which lowercases to "banner". The match is
            // exact, so a config value of "Banner", or an unknown or empty name, returns null.
            if (type.name().substring(4).toLowerCase().equals(typeName)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The game's "/c/openAdv": recorded until its result goes out, then shown by the first module
     * serving its type.
     */
    public static void openAdv(JsonValue data) {
        // The data must be a JSON object; any other kind of value throws here, before anything is
        // recorded.
        JsonObject advJson = data.asObject();
        // The request is recorded before any module sees it, so a module that answers at once
        // already finds the record.
        ULRequestManager.addRequestTask("/c/openAdv", advJson);
        ULCallBackManager.getInstance().callBackInit(advJson);
        // An advId with no config entry or an unknown type gives null, and the request fails
        // straight away in showAdvFrom.
        advType type = getAdvTypeByName(getBaseAdvInfoTypeById(ULTool.GetJsonVal(advJson, "advId", "")));
        showAdvFrom(0, type, advJson);
    }

    private static void showAdvFrom(int index, advType type, JsonObject advJson) {
        List<ULModuleBaseAdv> advModules = NorroViaManager.getAdvModules();
        // A null type skips the loop entirely. Example: with modules [A, B] and banners disabled
        // in A, a banner request goes to B.
        for (int i = index; type != null && i < advModules.size(); i++) {
            ULModuleBaseAdv module = advModules.get(i);
            if (!module.disabledAdvTypes.contains(type)) {
                ULLog.i(TAG, type + " -> " + module.getClass().getSimpleName());
                module.showAdvByType(type, advJson);
                return;
            }
        }
        // Reached only when no module from index on serves the type.
        requestFailed(type, advJson, "暂无可展示的广告");
    }

    private void showAdvByType(advType type, JsonObject advJson) {
        // type is never null here, because showAdvFrom only calls this method inside its loop,
        // which requires a type.
        switch (type) {
            case typeSplash:
                showSplashAdv(advJson);
                break;
            case typeInterstitial:
                showInterstitialAdv(advJson);
                break;
            case typeBanner:
                showBannerAdv(advJson);
                break;
            case typeVideo:
                showVideoAdv(advJson);
                break;
            case typeEmbedded:
                showEmbeddedAdv(advJson);
                break;
            case typeGift:
                showGiftAdv(advJson);
                break;
            case typeIcon:
                showIconAdv(advJson);
                break;
            case typeUrl:
                showUrlAdv(advJson);
                break;
        }
    }

    /**
     * Answers the open request as failed, or, when it was already answered, tells the game that
     * the shown ad failed.
     */
    private static void requestFailed(advType type, JsonObject advJson, String msg) {
        // openAdvCallBack returns false when the request has already been answered; the failure
        // then goes out as "showFailed" instead.
        if (!ULCallBackManager.getInstance().openAdvCallBack(0, msg, advJson, null)) {
            ULCallBackManager.getInstance().callBack("showFailed", 0, msg, advJson);
        }
        // The toast event is sent on every failure, whichever answer went out.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToastWhenAdvFailed", msg);
        // A failed splash ad also removes the splash.
        if (type == advType.typeSplash) {
            ULSplashActivity.removeULSplash();
        }
    }

    /**
     * Hands the request to the next module serving its type; with none left, or isStopDispatch,
     * the request fails.
     */
    @Override
    public void showNextAdv(advType type, JsonObject advJson, boolean isStopDispatch) {
        if (isStopDispatch) {
            requestFailed(type, advJson, "广告展示失败");
            return;
        }
        List<ULModuleBaseAdv> advModules = NorroViaManager.getAdvModules();
        // indexOf returns -1 when this module is not in the list, for example after onDestroy has
        // cleared it; the search then starts at the end and fails. With [A, B, C], a call from B
        // resumes at index 2, which is C.
        int index = advModules.indexOf(this);
        showAdvFrom(index < 0 ? advModules.size() : index + 1, type, advJson);
    }

    public void showReady(advType type, JsonObject advJson) {
        ULCallBackManager.getInstance().callBack("showReady", 1, "show adv ready", advJson);
    }

    public void showAdv(advType type, JsonObject advJson) {
        onShowSuccess(type);
        // Only the first answer per recorded request goes out, so a later success or failure for
        // the same request is dropped.
        ULCallBackManager.getInstance().openAdvCallBack(1, "show adv success", advJson, null);
    }

    public void showClicked(advType type, JsonObject advJson) {
        ULCallBackManager.getInstance().clickCallBack(1, "show adv clicked", advJson);
    }

    public void showClose(advType type, JsonObject advJson) {
        onShowCancel(type);
        ULCallBackManager.getInstance().callBack("showClose", 1, "show adv close", advJson);
    }

    public void showFailed(advType type, JsonObject advJson) {
        onShowFailed(type);
        // Fails the request directly, without trying the next module as showNextAdv does.
        requestFailed(type, advJson, "广告展示失败");
    }

    @Override
    public void showCloseResultSuccess(JsonObject advJson) {
        ULCallBackManager.getInstance().callBack("/c/closeAdv", 1, "close adv success", advJson);
    }

    public void showCloseResultFailed(JsonObject advJson) {
        ULCallBackManager.getInstance().callBack("/c/closeAdv", 0, "no adv to close", advJson);
    }

    public void showNativeAdvResultSuccess(JsonObject nativeData, JsonObject advJson) {
        // A native success answers the open request itself, with nativeData attached.
        ULCallBackManager.getInstance().openAdvCallBack(1, "get native adv success", advJson, nativeData);
    }

    public void showNativeAdvResultFailed(JsonObject nativeData, JsonObject advJson) {
        // This sends a separate "showNativeAdvResult" answer and does not answer the open request.
        ULCallBackManager.getInstance().callBack("showNativeAdvResult", 0, "get native adv failed", advJson);
    }

    public void showNativeCloseResultSuccess(JsonValue advJson) {
        ULCallBackManager.getInstance().callBack("/c/closeNativeAdv", 1, "close native adv success", advJson);
    }

    public void showNativeClickResultSuccess(JsonValue advJson) {
        ULCallBackManager.getInstance().callBack("/c/clickNativeAdv", 1, "click native adv success", advJson);
    }

    public void showNativeClickResultFailed(JsonValue advJson) {
        ULCallBackManager.getInstance().callBack("/c/clickNativeAdv", 0, "no native adv to click", advJson);
    }

    public void pauseSound() {
        // With null advJson, the answer carries no advId or tag.
        ULCallBackManager.getInstance().callBack("pauseSound", 1, "", null);
    }

    public void resumeSound() {
        ULCallBackManager.getInstance().callBack("resumeSound", 1, "", null);
    }
}
