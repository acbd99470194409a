/*
 * Builds the module-check screen once per opening: a tinted vertical layout with a close bar, then
 * one panel per module from NorroViaManager.getModules(). A panel is added when this package has a
 * class named "MC" plus the module's simple name. The screen is added to the activity as extra
 * content. closeModuleCheck tears down the panels and the screen so the next open rebuilds them.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The tester's module-check screen over the game activity: one panel, MC plus the module's
 * class name, for each running module that has one.
 */
public class MCULManager {
    private static final String TAG = "MCULManager";
    public static Activity sActivity;
    private static final List<MCULBase> panels = new ArrayList<>();
    private static LinearLayout screen;

    public static void openModuleCheck(Activity activity) {
        // While a screen is open, further calls do nothing, so panels never double.
        if (screen != null) {
            return;
        }
        sActivity = activity;
        screen = MCULModuleLayoutCreater.getModuleCommonLayout(activity);
        screen.setBackgroundColor(0xF0FFFFFF);
        TextView close = MCULModuleLayoutCreater.getSameText(activity, "模块检测 (点击关闭)");
        close.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModuleCheck();
            }
        });
        screen.addView(close);
        for (ULModuleBase module : NorroViaManager.getModules()) {
            try {
                // For example, a module ULOppo looks up cn.norrovia.module.modulecheck.MCULOppo;
                // newInstance needs an accessible no-argument constructor.
                MCULBase panel = (MCULBase) Class.forName(MCULBase.class.getPackage().getName() + ".MC" + module.getClass().getSimpleName()).newInstance();
                panel.initView();
                screen.addView(panel.getGroupLayout());
                panels.add(panel);
            } catch (ClassNotFoundException e) {
                ULLog.i(TAG, "no panel for " + module.getClass().getSimpleName());
            } catch (Exception e) {
                ULLog.e(TAG, "panel not made: " + e);
            }
        }
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes every panel, with its listener, and the screen.
     */
    public static void closeModuleCheck() {
        for (MCULBase panel : panels) {
            panel.removeView();
        }
        panels.clear();
        if (screen != null && screen.getParent() != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
        }
        // Clearing the field lets openModuleCheck build a fresh screen.
        screen = null;
    }
}
