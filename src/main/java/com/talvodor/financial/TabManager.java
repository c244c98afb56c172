/*
 * One int in a process-wide instance; it starts at 0 and changes only through setCurrentTab.
 */
package com.talvodor.financial;

/** The one current-tab state of MainActivity's bottom bar. */
public class TabManager {
    private static final TabManager INSTANCE = new TabManager();

    private int currentTab;

    public static TabManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
}
