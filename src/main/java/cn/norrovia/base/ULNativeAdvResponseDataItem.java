package cn.norrovia.base;

import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;

/**
 * One native ad got: the service's response and the views it is bound to.
 */
public class ULNativeAdvResponseDataItem {
    /**
     * response is held as given; the ad service's type is not checked here.
     */
    private final Object response;
    private final ViewGroup containerView;
    private final View clickView;
    private final ULINativeAdvItemCallback callback;

    public ULNativeAdvResponseDataItem(Object response, ViewGroup containerView, View clickView, ULINativeAdvItemCallback callback) {
        this.response = response;
        this.containerView = containerView;
        this.clickView = clickView;
        this.callback = callback;
    }

    public Object getResponse() {
        return response;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    /**
     * Clicks the view the ad is bound to.
     */
    public void onClick() {
        // performClick runs the OnClickListener set on clickView, if any, and the ad's click
        // handling comes from that listener.
        clickView.performClick();
    }

    /**
     * Takes the ad's views off the screen.
     */
    public void onDispose() {
        // A container never attached, or already removed, has no parent, so disposing twice does
        // nothing.
        ViewGroup parent = (ViewGroup) containerView.getParent();
        if (parent != null) {
            parent.removeView(containerView);
        }
    }
}
