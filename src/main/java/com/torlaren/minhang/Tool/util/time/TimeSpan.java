/*
 * Fields read by TimeFormatter.formatTimeSpan; toString is empty when any one of count, unitIndex
 * or amount is zero.
 */
package com.torlaren.minhang.Tool.util.time;

public class TimeSpan {
    public int count;
    public boolean plural;
    public int unitIndex;
    public long amount;

    @Override
    public String toString() {
        if (count == 0 || unitIndex == 0 || amount == 0) {
            return "";
        }
        return String.format("%1$d %2$d %3$d", count, unitIndex, amount);
    }
}
