package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * A module of the SDK, created by NorroViaManager from the config's module list.
 */
public abstract class ULModuleBase {
    /**
     * Called for every created module, in config order, before any ad module's initModuleAdv.
     */
    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String jsonStr);

    public abstract String onJsonRpcCall(String jsonStr);

    public abstract JsonObject onResultChannelInfo(JsonObject inObj);
}
