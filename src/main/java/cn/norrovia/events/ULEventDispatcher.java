/*
 * Keeps, per event name, a list of listeners sorted by descending priority. dispatchEventWith
 * calls them in that order with one shared ULEvent until a listener stops it. Registration and the
 * snapshot taken before dispatch are synchronized, while callbacks run outside the lock on the
 * caller's thread.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events. Listeners run by priority, higher first, and in the order they were added within
 * one priority.
 */
public class ULEventDispatcher {
    private static ULEventDispatcher instance;
    public final Map<String, List<Listener>> eventsMap = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public synchronized void addEventListener(String name, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> listeners = eventsMap.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(name, listeners);
        }
        int index = 0;
        // Stepping past every entry whose priority is greater than or equal to the new one places
        // it after its equals. Adding priorities 0, 5, 0 gives the order 5, first 0, second 0.
        while (index < listeners.size() && listeners.get(index).priority >= priority) {
            index++;
        }
        listeners.add(index, new Listener(priority, callBack));
    }

    /**
     * Returns whether any listener received the event.
     */
    public boolean dispatchEventWith(String name, Object data) {
        List<Listener> listeners;
        synchronized (this) {
            List<Listener> registered = eventsMap.get(name);
            if (registered == null || registered.isEmpty()) {
                return false;
            }
            // Calling a copy lets callbacks add listeners, even for this name, without changing
            // this run or breaking the loop.
            listeners = new ArrayList<>(registered);
        }
        ULEvent event = new ULEvent(name, data);
        for (Listener listener : listeners) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                break;
            }
        }
        // True even when the first listener stopped propagation.
        return true;
    }

    public static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
