/*
 * Checks the count manager's caps against its static maps, which are cleared before each test so
 * that counts do not carry over between tests.
 */
package cn.norrovia.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ULCountManagerTest {
    @Before
    public void clearCache() {
        ULCountManager.countMap.clear();
        ULCountManager.countMaxMap.clear();
        ULCountManager.countTimeMap.clear();
    }

    @Test
    public void capBlocksOnceCountReachesIt() {
        ULCountManager counts = ULCountManager.getInstance();
        counts.setMax("show", 2);
        // With max 2, one post leaves the count at 1, which is not overloaded; the second post
        // reaches 2, which is.
        counts.post("show", 1);
        assertFalse(counts.checkOverload("show"));
        counts.post("show", 1);
        assertTrue(counts.checkOverload("show"));
    }

    @Test
    public void capOfZeroCountsNothing() {
        ULCountManager counts = ULCountManager.getInstance();
        // The test expects a cap of 0 to leave five posts unrecorded, so raising the cap to 1
        // afterwards still finds nothing counted.
        counts.setMax("click", 0);
        counts.post("click", 5);
        assertFalse(counts.checkOverload("click"));
        counts.setMax("click", 1);
        assertFalse(counts.checkOverload("click"));
    }

    @Test
    public void storedEarlierDayStartsFromZero() {
        // A stored count of 9 with a stored day earlier than today must be ignored, so a cap of 3
        // is not reached.
        ULApplication.getMApplication().getSharedPreferences("countMap", 0).edit().putString("inter", "9").commit();
        ULApplication.getMApplication().getSharedPreferences("countTimeMap", 0).edit().putString("inter", "20200101").commit();
        ULCountManager counts = ULCountManager.getInstance();
        counts.setMax("inter", 3);
        assertFalse(counts.checkOverload("inter"));
    }
}
