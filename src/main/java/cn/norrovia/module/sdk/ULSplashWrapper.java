/*
 * Abstract base for splash ad wrappers. init lays a full-screen FrameLayout over the activity
 * content for subclasses to render into. startRequestTimeoutTask arms a Timer task; if
 * stopTimeoutTask does not cancel it in time, it tears the splash down, falls back to the next ad
 * and reports a failure. tryJump leaves the splash when forced, or on resume once the splash was
 * shown and clicked. destroy stops the timer and removes the container on the UI thread.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULSplashActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告包装类
 * <p>
 * 负责处理广告点击后的跳转和请求超时
 */
public abstract class ULSplashWrapper extends ULAdvWrapper {
    private static final String TAG = "ULSplashWrapper";
    /**
     * Used when no positive timeout is set. The constructor applies it, so splashTimeoutMillis is
     * always greater than 0.
     */
    private static final long DEFAULT_SPLASH_TIMEOUT_MILLIS = 3000L;
    /**
     * Set through setSplashShown. tryJump clears it after leaving a clicked splash, so a second
     * resume does not leave twice.
     */
    private boolean isSplashShown = false;
    private FrameLayout splashContainer;
    private long splashTimeoutMillis;
    private Timer requestTimer;
    private TimerTask requestTimeoutTask;

    public ULSplashWrapper(Activity cxt, String advId, ULIAdvWrapperCallBack cb) {
        super(cxt, advId, cb);
        setSplashTimeoutMillis(DEFAULT_SPLASH_TIMEOUT_MILLIS);
    }

    /**
     * Cancelling the Timer first discards any pending timeout, so it cannot fire after teardown.
     * The view removal is posted because destroy may run on the Timer thread.
     */
    @Override
    public void destroy() {
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        if (activity != null) {
            //在UI线程移除开屏容器
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check lets destroy run more than once, for example from both the
                    // timeout and tryJump. The container is removed only the first time.
                    if (splashContainer != null) {
                        splashContainer.removeAllViews();
                        ViewGroup viewGroup = (ViewGroup) splashContainer.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(splashContainer);
                        }
                        splashContainer = null;
                    }
                }
            });
        }
    }

    public FrameLayout getSplashContainer() {
        return splashContainer;
    }

    @Override
    protected void init() {
        // Unlike destroy, this does not switch threads, so init must be called on the UI thread,
        // where addContentView is allowed.
        splashContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(splashContainer, params);
    }

    public boolean isSplashShown() {
        return isSplashShown;
    }

    public void setSplashShown(boolean splashShown) {
        isSplashShown = splashShown;
    }

    /**
     * Coming back to the activity, for example from a clicked ad's landing page, leaves the splash
     * only if it was shown and clicked.
     */
    public void onResume() {
        tryJump(false);
    }

    /**
     * With forceJump true, the splash always ends. With false, it ends only when isSplashShown()
     * and isClicked() are both true; shown but not clicked does nothing.
     */
    protected void tryJump(boolean forceJump) {
        if (forceJump) {
            destroy();
            ULSplashActivity.removeULSplash();
        } else {
            if (isSplashShown() && isClicked()) {
                destroy();
                ULSplashActivity.removeULSplash();
                setSplashShown(false);
            }
        }
    }


    /**
     * Values of 0 or less are logged and ignored. For example, setSplashTimeoutMillis(0) keeps the
     * previous value, 3000 by default.
     */
    public void setSplashTimeoutMillis(long splashTimeoutMillis) {
        if (splashTimeoutMillis > 0) {
            this.splashTimeoutMillis = splashTimeoutMillis;
        } else {
            ULLog.i(TAG, "超时时间必须大于0");
        }
    }

    //==================================================================================================
    //接口请求超时任务适配
    //==================================================================================================

    protected void startRequestTimeoutTask(final String platformTag) {
        ULLog.i(TAG, "开始开屏超时任务");
        // The task runs on the Timer's background thread; destroy moves the view work to the UI
        // thread itself.
        requestTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                //广告结果还未回调，则关闭广告
                ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                // The task clears itself before teardown, so a later stopTimeoutTask call finds
                // nothing to cancel.
                stopTimeoutTask();
                destroy();
                //展示下一个广告
                callBack.showNextAdv(ULModuleBaseAdv.advType.typeSplash, advJson, isStopDispatch);
                // The event names the calling platform, not this class.
                ULAccountTask.postData(new String[]{"3", platformTag, "splash", "failed", "request time is too lang", advGroupId, advId, advEventDesc, "", getAdPlatformId()});
            }
        };
        // One Timer per wrapper, made by its first request; its thread stays alive after
        // stopTimeoutTask, because purge does not cancel the timer. destroy cancels it, and a
        // later request makes a new one.
        if (requestTimer == null) {
            requestTimer = new Timer();
        }
        // A new TimerTask is built on each call because a TimerTask cannot be scheduled twice.
        // Only the latest task is held in requestTimeoutTask.
        requestTimer.schedule(requestTimeoutTask, splashTimeoutMillis);
    }


    /**
     * Call this when the ad result arrives. Cancelling the task stops the timeout, and purge drops
     * cancelled tasks from the Timer queue while keeping the Timer usable.
     */
    protected void stopTimeoutTask() {
        ULLog.i(TAG, "结束开屏超时任务");
        if (requestTimeoutTask != null) {
            requestTimeoutTask.cancel();
            requestTimeoutTask = null;
        }
        if (requestTimer != null) {
            requestTimer.purge();
        }
    }
}
