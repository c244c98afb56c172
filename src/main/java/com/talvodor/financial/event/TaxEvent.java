package com.talvodor.financial.event;

/** Asks the tax tab to load. */
public class TaxEvent {
}
