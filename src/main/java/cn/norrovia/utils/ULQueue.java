package cn.norrovia.utils;

import java.util.LinkedList;

/**
 * First-in first-out queue of values.
 */
public class ULQueue {
    /**
     * LinkedList is not synchronized; a queue used from several threads needs outside locking.
     */
    private final LinkedList<Object> list = new LinkedList<>();

    public void enQueue(Object value) {
        list.addLast(value);
    }

    /**
     * Returns null when the queue is empty.
     */
    public Object deQueue() {
        return list.pollFirst();
    }

    public int QueueLength() {
        return list.size();
    }
}
