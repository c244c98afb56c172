/*
 * An immutable event whose type, fixed at construction, tells the home tab which of its two loads
 * to repeat.
 */
package com.talvodor.financial.common.event;

/** Asks the home tab to reload: type 0 the to-do list, type 1 the home data. */
public class RefreshToDoListEvent {
    private final int type;

    public RefreshToDoListEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
