/*
 * Holds the SDK's shared state: the game activity and the modules listed under "a_sdk_module_list"
 * in the config. onCreate stores the activity, registers the "/c/openAdv" handler, creates each
 * module by reflection, calls onInitModule on every module and then initModuleAdv on the ad
 * modules, forwards onCreate, and starts the splash. Every later lifecycle call is forwarded, in
 * list order, to the modules that implement ULILifeCycle. onDestroy disposes the modules and
 * resets both fields, so a later onCreate begins from an empty list. ULModuleBaseAdv reads
 * getAdvModules to route ad requests.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game calls: the start at its activity's creation, then that activity's lifecycle.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    private static final List<ULModuleBase> modules = new ArrayList<>();

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static List<ULModuleBase> getModules() {
        // Returns a copy, so callers cannot change the module list.
        return new ArrayList<>(modules);
    }

    /**
     * A new list on each call, in module-list order, which is config order; ad routing depends on
     * that order.
     */
    public static List<ULModuleBaseAdv> getAdvModules() {
        List<ULModuleBaseAdv> advModules = new ArrayList<>();
        for (ULModuleBase module : modules) {
            if (module instanceof ULModuleBaseAdv) {
                advModules.add((ULModuleBaseAdv) module);
            }
        }
        return advModules;
    }

    /**
     * Creates the modules that the config's "a_sdk_module_list" names, in its order, initialises
     * them and brings up the splash.
     */
    public static void onCreate(Activity activity) {
        gameActivity = activity;
        ULAccountTask.addListener();
        ULEventDispatcher.getInstance().addEventListener("/c/openAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                ULModuleBaseAdv.openAdv((JsonValue) e.data);
            }
        });
        // A missing key yields an empty array and therefore no modules.
        JsonArray moduleNames = ULTool.GetJsonValArray(ULConfig.getConfigJsonObject(), "a_sdk_module_list", new JsonArray());
        for (JsonValue name : moduleNames) {
            try {
                // The class needs a public no-argument constructor. A name that is not a string, a
                // class that cannot be found, or a class that is not a ULModuleBase throws; the
                // error is logged and that entry is skipped.
                modules.add((ULModuleBase) Class.forName(name.asString()).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "module not created: " + name + " " + e);
            }
        }
        // Every module finishes onInitModule before any ad module receives initModuleAdv.
        for (ULModuleBase module : modules) {
            module.onInitModule();
        }
        for (ULModuleBaseAdv module : getAdvModules()) {
            module.initModuleAdv();
        }
        forLifeCycle(ULILifeCycle::onCreate);
        // The splash starts only once modules are created and initialised, so it can already be
        // handed to an ad module.
        activity.startActivity(new Intent(activity, ULSplashActivity.class));
    }

    private interface LifeCycleCall {
        void call(ULILifeCycle module);
    }

    private static void forLifeCycle(LifeCycleCall call) {
        // Iterates over a copy, so a module that changes the list during a callback does not break
        // the loop.
        for (ULModuleBase module : new ArrayList<>(modules)) {
            if (module instanceof ULILifeCycle) {
                call.call((ULILifeCycle) module);
            }
        }
    }

    public static void onStart() {
        forLifeCycle(ULILifeCycle::onStart);
    }

    public static void onRestart() {
        forLifeCycle(ULILifeCycle::onRestart);
    }

    public static void onResume() {
        forLifeCycle(ULILifeCycle::onResume);
    }

    public static void onPause() {
        forLifeCycle(ULILifeCycle::onPause);
    }

    public static void onStop() {
        forLifeCycle(ULILifeCycle::onStop);
    }

    public static void onBackPressed() {
        forLifeCycle(ULILifeCycle::onBackPressed);
    }

    public static void onAttachedToWindow() {
        forLifeCycle(ULILifeCycle::onAttachedToWindow);
    }

    public static void onNewIntent(final Intent intent) {
        forLifeCycle(module -> module.onNewIntent(intent));
    }

    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        forLifeCycle(module -> module.onActivityResult(requestCode, resultCode, data));
    }

    public static void onConfigurationChanged(final Configuration newConfig) {
        forLifeCycle(module -> module.onConfigurationChanged(newConfig));
    }

    /**
     * The game is closing: the modules are told, then disposed.
     */
    public static void onDestroy() {
        forLifeCycle(ULILifeCycle::onDestroy);
        // Disposal comes after every module has received onDestroy; clearing the list afterwards
        // keeps getAdvModules from returning disposed modules.
        for (ULModuleBase module : modules) {
            module.onDisposeModule();
        }
        modules.clear();
        gameActivity = null;
    }
}
