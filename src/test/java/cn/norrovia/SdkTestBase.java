/*
 * Base for Robolectric tests that drive the SDK. Before each test it clears the static event and
 * count registries, snapshots the config JSON and records every callback event. After each test it
 * shuts the SDK down if it was started and puts the config back as it was. Tests call start with
 * module class names, move the main looper with idle, and inspect callbacks through told or views
 * through findText.
 */
package cn.norrovia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCountManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK on a plain game activity with the modules a test names, and records what the
 * SDK tells the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Filled by the listener added in resetSdk; each payload is cast to JsonObject when it
     * arrives.
     */
    protected final List<JsonObject> callBacks = new ArrayList<>();
    protected Activity game;
    private String savedConfig;

    @Before
    public void resetSdk() {
        // These registries are static and outlive a test, so without clearing them, listeners and
        // counts from earlier tests would still act.
        ULEventDispatcher.getInstance().eventsMap.clear();
        ULCountManager.countMap.clear();
        ULCountManager.countMaxMap.clear();
        ULCountManager.countTimeMap.clear();
        // Kept as text so that later changes to the live config object cannot alter the snapshot.
        savedConfig = config().toString();
        ULEventDispatcher.getInstance().addEventListener(ULCallBackManager.EVENT_UL_CALLBACK, 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                callBacks.add((JsonObject) e.data);
            }
        });
    }

    @After
    public void stopSdk() {
        if (NorroViaManager.getGameActivity() != null) {
            NorroViaManager.onDestroy();
        }
        JsonObject saved = Json.parse(savedConfig).asObject();
        // Names are copied first because entries are removed during the loop. Keys a test added
        // are dropped, then the saved values are written back.
        for (String name : new ArrayList<>(config().names())) {
            if (saved.get(name) == null) {
                config().remove(name);
            }
        }
        for (String name : saved.names()) {
            config().set(name, saved.get(name));
        }
    }

    protected static JsonObject config() {
        return ULConfig.getConfigJsonObject();
    }

    protected void start(String... moduleClasses) {
        JsonArray modules = new JsonArray();
        for (String name : moduleClasses) {
            // With no arguments, the module list is set empty.
            modules.add("cn.norrovia.module.sdk." + name);
        }
        config().set("a_sdk_module_list", modules);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.onCreate(game);
        // Runs tasks already due on the main looper, so work posted during onCreate has happened
        // before the test continues.
        idle(0);
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static void dispatch(String name, String json) {
        ULEventDispatcher.getInstance().dispatchEventWith(name, Json.parse(json));
    }

    protected static void open(String advId) {
        // open("1004") dispatches {"advId":"1004","tag":"t1004"}.
        dispatch("/c/openAdv", "{\"advId\":\"" + advId + "\",\"tag\":\"t" + advId + "\"}");
    }

    /**
     * "answer:code" of each thing the SDK told the game, in order.
     */
    protected List<String> told() {
        List<String> told = new ArrayList<>();
        for (JsonObject callBack : callBacks) {
            // A callback with answer "/c/openAdv" and code 0 becomes "/c/openAdv:0".
            told.add(callBack.get("answer").asString() + ":" + callBack.get("code").asInt());
        }
        return told;
    }

    /**
     * The shown view whose text starts with the given words, or null.
     */
    protected static TextView findText(View view, String start) {
        // Searches depth-first in child order and returns the first match; isShown also requires
        // every ancestor to be visible.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String start) {
        return findText(activity.getWindow().getDecorView(), start);
    }
}
