package com.talvodor.financial.event;

/** Asks the home tab to reload the user data. */
public class RefreshUserDataEvent {
}
