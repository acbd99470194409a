/*
 * Callbacks mirroring the game activity's lifecycle, new intents, results, configuration changes,
 * back presses and window attachment, one per Activity event of the same name.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, handed on by NorroViaManager.
 */
public interface ULILifeCycle {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onAttachedToWindow();
}
