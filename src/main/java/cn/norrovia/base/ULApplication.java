package cn.norrovia.base;

import android.app.Application;

/**
 * The SDK's Application: it keeps itself so that code without a Context can reach one.
 */
public class ULApplication extends Application {
    private static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is null until the Application's onCreate runs. A config read before then throws
        // inside ULConfig, which falls back to an empty config.
        mApplication = this;
    }

    public static Application getMApplication() {
        return mApplication;
    }
}
