/*
 * Shows a white full-screen FrameLayout and opens the first ad whose base adv info type is
 * "splash", or finishes at once when the config has none. Each lifecycle callback, touch dispatch
 * and activity result is forwarded to every ad module that implements ULISplashLifeCycle. The
 * static splashActivity holds the live instance so removeULSplash can finish it from any thread.
 * Both finish and onDestroy clear that field only while it still points to this instance.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * The splash over the game: it asks for the config's splash ad and hands its lifecycle, touches
 * and results to the modules implementing ULISplashLifeCycle.
 */
public class ULSplashActivity extends Activity {
    /**
     * Set in onCreate and cleared in finish or onDestroy; null when no splash is live.
     */
    public static ULSplashActivity splashActivity;

    private interface SplashCall {
        void call(ULISplashLifeCycle module);
    }

    /**
     * Walks the ad modules anew on every event, calling those that implement ULISplashLifeCycle in
     * the list's order.
     */
    private static void forSplash(SplashCall call) {
        for (ULModuleBaseAdv module : NorroViaManager.getAdvModules()) {
            if (module instanceof ULISplashLifeCycle) {
                call.call((ULISplashLifeCycle) module);
            }
        }
    }

    public static void removeULSplash() {
        // Reading the field once means a clear between the null check and the call cannot cause a
        // null dereference; finish then runs on the UI thread.
        final ULSplashActivity activity = splashActivity;
        if (activity != null) {
            activity.runOnUiThread(activity::finish);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
        // Modules get onSplashCreate before openAdv is called below.
        forSplash(ULISplashLifeCycle::onSplashCreate);
        String splashAdvId = null;
        JsonObject baseAdvInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", new JsonObject());
        // Follows the config object's names() order, so the first splash match wins.
        for (String advId : baseAdvInfo.names()) {
            if ("splash".equals(ULModuleBaseAdv.getBaseAdvInfoTypeById(advId))) {
                splashAdvId = advId;
                break;
            }
        }
        if (splashAdvId == null) {
            removeULSplash();
            return;
        }
        ULModuleBaseAdv.openAdv(new JsonObject().add("advId", splashAdvId));
    }

    @Override
    public void finish() {
        // A newer splash may already own the field; clearing it only when it holds this instance
        // keeps that one reachable.
        if (splashActivity == this) {
            splashActivity = null;
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        forSplash(ULISplashLifeCycle::onSplashStart);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        forSplash(ULISplashLifeCycle::onSplashRestart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        forSplash(ULISplashLifeCycle::onSplashResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        forSplash(ULISplashLifeCycle::onSplashPause);
    }

    @Override
    protected void onStop() {
        super.onStop();
        forSplash(ULISplashLifeCycle::onSplashStop);
    }

    @Override
    protected void onDestroy() {
        forSplash(ULISplashLifeCycle::onSplashDestroy);
        if (splashActivity == this) {
            splashActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        forSplash(module -> module.onSplashDispatchTouchEvent(ev));
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forSplash(module -> module.onSplashActivityResult(requestCode, resultCode, data));
    }
}
