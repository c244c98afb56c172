package com.talvodor.financial.common.event;

/** Asks the shown tab to reload its data. */
public class RefreshEvent {
}
