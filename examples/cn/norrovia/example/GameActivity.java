/*
 * Shows a plain full-screen text view as the game screen, adds two listeners to the event
 * dispatcher, then starts the SDK through NorroViaManager.onCreate, which also launches the
 * splash. The first listener prints every answer the SDK sends; the second prints privacy-consent
 * events. request() prints a path and its JSON, then dispatches the parsed value under that path,
 * so any path with a listener (such as "/c/openAdv") reaches the SDK. Each lifecycle callback is
 * forwarded to NorroViaManager.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;

/**
 * The game's part: it starts the SDK, hands it its lifecycle, sends requests and prints what the
 * SDK sends back.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView world = new TextView(this);
        world.setText("游戏画面");
        world.setTextSize(28);
        world.setTextColor(Color.WHITE);
        world.setGravity(Gravity.CENTER);
        world.setBackgroundColor(0xFF37474F);
        setContentView(world);
        // Both listeners are added before the SDK starts, so any event dispatched while it starts
        // already has a listener.
        ULEventDispatcher.getInstance().addEventListener(ULCallBackManager.EVENT_UL_CALLBACK, 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                System.out.println("[game] <- " + e.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventPrivacyPolicyConsent", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                System.out.println("[game] <- privacy policy consent");
            }
        });
        // Runs last, after the content view and listeners are in place, so the activity handed to
        // the SDK is fully set up.
        NorroViaManager.onCreate(this);
    }

    public void request(String path, String json) {
        System.out.println("[game] -> " + path + " " + json);
        // The data is whatever JSON the string holds, object or array; the "/c/openAdv" handler
        // reads it as an object. An unparsable string throws here, before anything is dispatched.
        ULEventDispatcher.getInstance().dispatchEventWith(path, Json.parse(json));
    }

    @Override
    protected void onStart() {
        super.onStart();
        NorroViaManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorroViaManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NorroViaManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Forwarded before super, so modules are told and disposed while the activity is still
        // alive; NorroViaManager then clears its activity and module list.
        NorroViaManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorroViaManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorroViaManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorroViaManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Forwarded before super, so modules see the press before the default handling finishes
        // the activity.
        NorroViaManager.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NorroViaManager.onAttachedToWindow();
    }
}
