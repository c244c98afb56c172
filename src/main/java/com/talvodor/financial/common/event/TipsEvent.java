/*
 * An immutable event that carries the new-tips count, fixed when the event is made.
 */
package com.talvodor.financial.common.event;

/** The number of new tips. */
public class TipsEvent {
    private final int count;

    public TipsEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
