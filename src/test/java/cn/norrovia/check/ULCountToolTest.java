/*
 * Checks the count tool's three flush modes: daily, no limit, and a fixed interval in
 * milliseconds.
 */
package cn.norrovia.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ULCountToolTest {
    /**
     * The tool is a shared instance, so each test uses its own key to keep counts apart.
     */
    private final ULCountTool tool = ULCountTool.getInstance();

    @Test
    public void dailyCountIsOverOnlyPastMax() {
        tool.setMax("day", 2, ULCountTool.DATA_FLUSH_INTERVAL_MODE_DAY, 0);
        tool.post("day", 2);
        assertEquals(2, tool.get("day", ULCountTool.MAP_KEY));
        // At count 2 against max 2, the check with 0 is expected to pass and the check with 1 to
        // exceed the cap.
        assertFalse(tool.checkOverload("day", 0));
        assertTrue(tool.checkOverload("day", 1));
    }

    @Test
    public void noLimitModeIsNeverOver() {
        tool.setMax("free", 1, ULCountTool.DATA_FLUSH_INTERVAL_MODE_NO_LIMIT, 0);
        tool.post("free", 5);
        assertFalse(tool.checkOverload("free", 1));
    }

    @Test
    public void intervalModeRestartsAfterItsInterval() throws InterruptedException {
        tool.setMax("short", 1, ULCountTool.DATA_FLUSH_INTERVAL_MODE_UNCERTAINLY_INTERVAL, 50);
        tool.post("short", 1);
        assertTrue(tool.checkOverload("short", 1));
        // Sleeping 80 ms outlasts the 50 ms interval, so the interval has ended and the earlier
        // post no longer counts.
        Thread.sleep(80);
        assertFalse(tool.isSameInterval("short"));
        assertFalse(tool.checkOverload("short", 1));
    }
}
