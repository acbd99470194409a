/*
 * Lazily created singleton that runs each trigger's job once on the main looper at its start time.
 * A map keyed by trigger name holds one pending runnable per name. schedule cancels any earlier
 * entry for that name first, so the newest call wins, and cancel removes both the entry and its
 * queued post.
 */
package cn.norrovia.utils.timer.schedule;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each trigger's job at its start time on the main looper; a trigger is cancelled by name.
 */
public class ScheduledManager {
    private static ScheduledManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> scheduled = new HashMap<>();

    public static synchronized ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    public synchronized void schedule(final Trigger trigger) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (ScheduledManager.this) {
                    // A runnable that was replaced or cancelled after leaving the queue finds
                    // another entry or none here, and skips the job.
                    if (scheduled.get(trigger.getName()) != this) {
                        return;
                    }
                    scheduled.remove(trigger.getName());
                }
                trigger.getJob().execute(trigger);
            }
        };
        cancel(trigger.getName());
        scheduled.put(trigger.getName(), run);
        // A start time 2000 ms ahead posts with delay 2000; a start time already past gives a
        // negative difference, which is clamped to 0.
        handler.postDelayed(run, Math.max(0, trigger.getStartTime().getTime() - System.currentTimeMillis()));
    }

    public synchronized void cancel(String name) {
        Runnable run = scheduled.remove(name);
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }
}
