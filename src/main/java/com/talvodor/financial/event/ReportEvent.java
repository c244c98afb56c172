package com.talvodor.financial.event;

/** Asks the report tab to reload. */
public class ReportEvent {
}
