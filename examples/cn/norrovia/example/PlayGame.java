/*
 * Drives GameActivity under Robolectric the way a user would, printing what the SDK sends and what
 * each screen shows. Each step relies on state left by the step before it: the splash is the
 * activity that NorroViaManager.onCreate started, the privacy buttons exist only after that start,
 * and ads are shown by the modules it created. play() advances the main looper's clock so that
 * posted and delayed work runs. views() and text() find shown widgets, and screen() prints their
 * texts and renders the window to a PNG. The final part clears the dispatcher and builds a new
 * activity to imitate a second start.
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.R;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the example game as a user would: start, splash, privacy notice, ads, statistics, the
 * module-check panel and a second start. Screenshots go to target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayGame {
    private static void play(long millis) {
        // Runs every main-looper task that falls due within the given time, so delays inside the
        // SDK elapse without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Depth-first, parent before children, starting with the view itself; isShown() drops views
     * that are hidden themselves or have a hidden ancestor. Matches go into the list passed in,
     * which is also returned.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static TextView text(Activity activity, String start, int index) {
        List<TextView> found = new ArrayList<>();
        for (TextView text : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.getText().toString().startsWith(start)) {
                found.add(text);
            }
        }
        // index counts only matching shown texts in tree order; an index past the end throws and
        // fails the test.
        return found.get(index);
    }

    /**
     * Prints the texts on the screen and writes its picture.
     */
    private static void screen(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        for (TextView text : views(root, TextView.class, new ArrayList<TextView>())) {
            if (text.getText().length() > 0) {
                shown.append(" | ").append(text.getText().toString().replace('\n', ' '));
            }
        }
        System.out.println("[screen " + name + "]" + shown);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The window is measured and laid out at the exact display size before drawing; at w360dp
        // and xhdpi (density 2) this is 720 pixels wide.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/example/" + name + ".png");
        // The path has a directory part, so getParentFile() is not null; mkdirs() creates
        // target/example when needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen " + name + "] picture: " + file.getPath());
    }

    @Test
    public void play() throws Exception {
        System.out.println("== The game starts");
        // setup() takes the activity through create, start and resume, so NorroViaManager.onCreate
        // has already started the splash.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // The splash is built from the intent GameActivity started, so it receives the same extras
        // the SDK sent.
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        play(1000);
        screen("1-splash", splash.get());
        // Another five seconds of looper time pass, so the splash's timed work can run before the
        // test checks whether it is finishing.
        play(5000);
        System.out.println("[splash] left: " + splash.get().isFinishing());
        splash.pause().stop().destroy();

        System.out.println("== The privacy notice");
        screen("2-agreement", game);
        // This first click comes before the box is ticked; the latest toast shows what that click
        // produced.
        game.findViewById(R.id.btn_agree).performClick();
        System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        ((CheckBox) game.findViewById(R.id.cb_agree)).setChecked(true);
        game.findViewById(R.id.btn_agree).performClick();

        System.out.println("== Ads");
        // Each advId is looked up in the config to get its ad type, which decides which module
        // shows it.
        game.request("/c/openAdv", "{\"advId\":\"1005\",\"tag\":\"home_banner\"}");
        game.request("/c/openAdv", "{\"advId\":\"1002\",\"tag\":\"level_end\"}");
        game.request("/c/openAdv", "{\"advId\":\"1006\",\"tag\":\"shop_item\"}");
        play(500);
        screen("3-ads", game);
        game.request("/c/clickNativeAdv", "{\"advId\":\"1006\"}");
        game.request("/c/closeNativeAdv", "{\"advId\":\"1006\"}");
        // Picks the second shown text that starts with this label, not the first.
        text(game, "关闭", 1).performClick();
        game.request("/c/openAdv", "{\"advId\":\"1003\",\"tag\":\"revive\"}");
        play(500);
        System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        game.request("/c/closeAdv", "{\"advId\":\"1005\"}");

        System.out.println("== Statistics over 20 s of play");
        game.request("/c/postMegadata", "[\"commonEvent\",\"20001\",\"level_3\"]");
        // Twenty seconds of looper time pass, letting any timed statistics work run.
        play(20000);

        System.out.println("== The module-check panel");
        MCULManager.openModuleCheck(game);
        play(50);
        List<Spinner> spinners = views(game.getWindow().getDecorView(), Spinner.class, new ArrayList<Spinner>());
        // The spinners are taken in tree order; passing false sets each selection without
        // animation.
        spinners.get(0).setSelection(5, false);
        spinners.get(1).setSelection(2, false);
        play(50);
        text(game, "点击展示", 0).performClick();
        text(game, "点击展示", 1).performClick();
        // The first shown EditText on the panel receives the payment id.
        views(game.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("pay_001");
        text(game, "点击支付", 0).performClick();
        play(500);
        screen("4-panel", game);
        MCULManager.closeModuleCheck();
        // Destroying the game runs NorroViaManager.onDestroy, which disposes the modules and
        // empties the module list.
        controller.pause().stop().destroy();

        System.out.println("== The game starts again, in a new process");
        // Dropping every listener, together with the module list already emptied, makes the second
        // start register everything again, as a new process would.
        ULEventDispatcher.getInstance().eventsMap.clear();
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("[screen] privacy notice shown: " + (again.findViewById(R.id.ul_agreement_container) != null));
        // Blocks the test thread in real time; it does not advance the looper clock.
        Thread.sleep(1500);
    }
}
