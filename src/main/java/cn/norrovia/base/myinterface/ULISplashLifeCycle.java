/*
 * Hooks that ULSplashActivity calls on ad modules for each lifecycle step, every touch it
 * dispatches and each activity result.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.view.MotionEvent;

/**
 * ULSplashActivity's lifecycle, touches and results.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate();

    void onSplashStart();

    void onSplashRestart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashDestroy();

    void onSplashDispatchTouchEvent(MotionEvent ev);

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);
}
