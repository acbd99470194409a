/*
 * A single test saying whether a value passes a check.
 */
package cn.norrovia.check;

public interface ULICheck {
    boolean checkResult(Object value);
}
