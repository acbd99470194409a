package cn.norrovia.events;

/**
 * One dispatch of a named event with its data.
 */
public class ULEvent {
    public String name;
    public Object data;
    /**
     * Read by ULEventDispatcher after each listener. Once set, the rest of that dispatch is
     * skipped.
     */
    boolean stopped = false;

    public ULEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    /**
     * Keeps the listeners after the current one from receiving this event.
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent e);
    }
}
