/*
 * Checks the dispatcher's ordering by priority and then by insertion, its immediate stopping, and
 * its return value. Each test uses a new dispatcher instance.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ULEventDispatcherTest {
    /**
     * Each listener appends "name:data" to calls and, when stop is set, keeps the event from
     * reaching later listeners.
     */
    private ULEvent.EventCallBack record(final List<String> calls, final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                calls.add(name + ":" + e.data);
                if (stop) {
                    e.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void listenersRunByPriorityThenOrderAndStopEndsTheEvent() {
        ULEventDispatcher dispatcher = new ULEventDispatcher();
        List<String> calls = new ArrayList<>();
        dispatcher.addEventListener("e", -1, record(calls, "a", false));
        dispatcher.addEventListener("e", 5, record(calls, "b", false));
        dispatcher.addEventListener("e", -1, record(calls, "c", true));
        dispatcher.addEventListener("e", -1, record(calls, "d", false));
        assertTrue(dispatcher.dispatchEventWith("e", 1));
        // b has priority 5 and runs first. The three listeners at -1 run in the order they were
        // added, and c stops the event, so d never runs.
        assertEquals("[b:1, a:1, c:1]", calls.toString());
    }

    @Test
    public void dispatchTellsWhetherAnyListenerTookIt() {
        ULEventDispatcher dispatcher = new ULEventDispatcher();
        assertFalse(dispatcher.dispatchEventWith("none", null));
        dispatcher.addEventListener("x", -1, record(new ArrayList<String>(), "a", false));
        // Removing the name from eventsMap directly leaves no listener, so dispatch returns false,
        // as it does for an unknown name.
        dispatcher.eventsMap.remove("x");
        assertFalse(dispatcher.dispatchEventWith("x", null));
    }
}
