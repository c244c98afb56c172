/*
 * An immutable event that carries the chosen company's uid, set once in the constructor.
 */
package com.talvodor.financial.common.event;

/** The user picked the company with this uid. */
public class ChooseCompanyEvent {
    private final String uid;

    public ChooseCompanyEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
