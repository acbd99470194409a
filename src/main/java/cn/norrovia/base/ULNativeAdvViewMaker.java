/*
 * Builds native-ad views and layout sizes for an activity: a ViewGroup of any class with a public
 * Context constructor, made by reflection, plus plain or RelativeLayout layout parameters.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Views for native ads.
 */
public class ULNativeAdvViewMaker {
    public static ViewGroup getViewGroup(Activity activity, Class<? extends ViewGroup> clazz) {
        try {
            // Only a public one-argument Context constructor is found; a missing constructor, one
            // that throws, or any other reflection failure becomes an IllegalArgumentException
            // naming the class.
            return clazz.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalArgumentException("no view of " + clazz, e);
        }
    }

    public static ViewGroup.LayoutParams getViewGroupLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams getRelativeLayoutLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
