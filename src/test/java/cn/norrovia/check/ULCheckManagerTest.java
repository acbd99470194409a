/*
 * Checks how the check manager combines a single-item check over lists and over a queue of lists.
 * Each item holds an int "v" that must be positive to pass.
 */
package cn.norrovia.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.utils.ULQueue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULCheckManagerTest {
    /**
     * Expects a Map holding an Integer under "v"; any other value fails with an exception.
     */
    private final ULICheck positive = new ULICheck() {
        @Override
        public boolean checkResult(Object value) {
            return (Integer) ((Map) value).get("v") > 0;
        }
    };

    private static Map<String, Object> item(int v) {
        Map<String, Object> map = new HashMap<>();
        map.put("v", v);
        return map;
    }

    @Test
    public void listsAreCheckedByAndOr() {
        List<Map<String, Object>> mixed = Arrays.asList(item(1), item(-1));
        ULCheckManager checks = ULCheckManager.getInstance();
        // [1, -1] fails under AND and passes under OR; an empty list fails under OR.
        assertFalse(checks.checkConditionListByAnd(mixed, positive));
        assertTrue(checks.checkConditionListByOr(mixed, positive));
        assertTrue(checks.checkConditionListByAnd(Arrays.asList(item(1), item(2)), positive));
        assertFalse(checks.checkConditionListByOr(Collections.<Map<String, Object>>emptyList(), positive));
    }

    @Test
    public void queuesAreDrainedByAndAndLeftAfterOrPasses() {
        ULQueue queue = new ULQueue();
        queue.enQueue(Arrays.asList(item(1), item(2)));
        queue.enQueue(Arrays.asList(item(-1)));
        // The second list fails, and the test expects both lists to be dequeued anyway, leaving
        // length 0.
        assertFalse(ULCheckManager.getInstance().checkConditionQueueByAnd(queue, positive));
        assertEquals(0, queue.QueueLength());

        queue.enQueue(Arrays.asList(item(-1), item(3)));
        queue.enQueue(Arrays.asList(item(4)));
        // [-1, 3] passes under OR through 3, so checking stops with [4] still queued; an empty
        // queue passes under AND.
        assertTrue(ULCheckManager.getInstance().checkConditionQueueByOr(queue, positive));
        assertEquals(1, queue.QueueLength());
        assertTrue(ULCheckManager.getInstance().checkConditionQueueByAnd(new ULQueue(), positive));
    }
}
