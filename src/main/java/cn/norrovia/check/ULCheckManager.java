/*
 * Evaluates a caller-supplied ULICheck over collections of values and folds the results into one
 * boolean. The And variants count passes over every element and compare that with the element
 * count. The Or variants stop at the first passing element. The queue variants call deQueue as
 * many times as QueueLength reported at the start, and cast each item to a List.
 */
package cn.norrovia.check;

import cn.norrovia.utils.ULQueue;

import java.util.List;
import java.util.Map;

public class ULCheckManager {

    private static final String TAG = "ULCheckManager";
    private static ULCheckManager instance;

    public static ULCheckManager getInstance() {
        if (instance == null) {
            instance = new ULCheckManager();
        }
        return instance;
    }

    /**
     * 所有元素都通过check才返回true
     */
    public boolean checkConditionListByAnd(List<Map<String, Object>> valueList, ULICheck check) {
        // Counts passes without stopping early, so check runs on every element; an empty list
        // gives 0 == 0 and returns true.
        int trueCount = 0;
        for (Object temp : valueList) {
            if (check.checkResult(temp)) {
                trueCount++;
            }
        }
        return trueCount == valueList.size();
    }

    /**
     * 任意一个元素通过check即返回true
     */
    public boolean checkConditionListByOr(List<Map<String, Object>> valueList, ULICheck check) {
        // An empty list never enters the loop and returns false.
        for (Object temp : valueList) {
            if (check.checkResult(temp)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkConditionMap(Map<String, Object> valueMap, ULICheck check) {
        return check.checkResult(valueMap);
    }

    public boolean checkConditionQueueByAnd(ULQueue valueQueue, ULICheck check) {
        int length = valueQueue.QueueLength();
        int trueCount = 0;
        int allCount = 0;
        // Example: lists of sizes 2 and 3 with four passes give trueCount 4 and allCount 5, so the
        // result is false; a queue holding only empty lists returns true.
        for (int i = 0; i < length; i++) {
            List list = (List) valueQueue.deQueue();
            for (Object temp : list) {
                if (check.checkResult(temp)) {
                    trueCount++;
                }
            }
            allCount += list.size();
        }
        return trueCount == allCount;

    }

    public boolean checkConditionQueueByOr(ULQueue valueQueue, ULICheck check) {
        int length = valueQueue.QueueLength();
        // Returning on the first pass leaves any remaining queued lists undequeued.
        for (int i = 0; i < length; i++) {
            List list = (List) valueQueue.deQueue();
            for (Object temp : list) {
                if (check.checkResult(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ULCheckResultInterface {
        void checkSuccess(Object o);

        void checkFailed(Object o);
    }

    @Deprecated
    public boolean checkConditionString(String value, ULICheck check) {
        return check.checkResult(value);
    }
}
