/*
 * Tracks pending game requests as a set of "path|advId" strings. Add marks one, remove clears it,
 * and getRequestTaskState reports whether one is pending; all three synchronize on the class.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The game's requests whose result has not gone out yet, by path and advId.
 */
public class ULRequestManager {
    private static final Set<String> requestTasks = new HashSet<>();

    private static String getTaskKey(String path, JsonObject json) {
        // A missing advId gives "", so path "openAdv" keys as "openAdv|". A numeric advId 3 keys
        // as "openAdv|3", and repeated adds keep one entry that one remove clears.
        return path + "|" + ULTool.GetJsonVal(json, "advId", "");
    }

    public static synchronized void addRequestTask(String path, JsonObject json) {
        requestTasks.add(getTaskKey(path, json));
    }

    public static synchronized void removeRequestTask(String path, JsonObject json) {
        requestTasks.remove(getTaskKey(path, json));
    }

    public static synchronized boolean getRequestTaskState(String path, JsonObject json) {
        return requestTasks.contains(getTaskKey(path, json));
    }
}
