package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

/**
 * One native ad placement that loads ads for requests.
 */
public interface ULINativeAdvItem {
    /**
     * gameJson is the request the game made for this placement.
     */
    void load(JsonObject gameJson);
}
