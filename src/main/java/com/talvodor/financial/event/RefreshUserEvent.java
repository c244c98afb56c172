package com.talvodor.financial.event;

/** Asks the more tab to reload the user. */
public class RefreshUserEvent {
}
