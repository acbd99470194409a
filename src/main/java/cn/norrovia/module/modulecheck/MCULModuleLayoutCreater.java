/*
 * Factory of the module-check views: the padded vertical panel layout, the callback text line,
 * fixed-height horizontal rows, and weighted cells that share a row's width. Each helper builds a
 * new view for the given activity. setInterceptListener makes a view swallow touches.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of the module-check panels: a panel is a callback line over a row.
 */
public class MCULModuleLayoutCreater {
    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(8, 8, 8, 8);
        // Full width with wrap-content height lets panels stack and grow with their rows.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public static TextView getModuleCommonText(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("这里显示广告或者支付的回调信息");
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(12);
        text.setBackgroundColor(0xFFFFF8E1);
        text.setPadding(8, 8, 8, 8);
        return text;
    }

    /**
     * Keeps taps on the view from reaching the game under it.
     */
    public static void setInterceptListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each event before the view's own onTouchEvent runs, so
                // that view's own click handling stops too.
                return true;
            }
        });
    }

    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The row height is a fixed 120 pixels, not scaled by screen density.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        return layout;
    }

    public static TextView getSameText(Activity activity, String content) {
        TextView text = new TextView(activity);
        text.setText(content);
        text.setTextColor(Color.BLACK);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFBBDEFB);
        // Width 0 with weight 2.0 gives the cell a share of the row's spare width. Beside one
        // blank view of weight 0.2, the text gets 2.0/2.2 of it.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
        return text;
    }

    public static EditText getSameEdit(Activity activity, String hint) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setTextSize(12);
        edit.setSingleLine(true);
        edit.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
        return edit;
    }

    public static View getBlankView(Activity activity) {
        View blank = new View(activity);
        // Weight 0.2 leaves a thin gap, a tenth of a 2.0 text or edit cell.
        blank.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f));
        return blank;
    }
}
