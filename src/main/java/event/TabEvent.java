/*
 * Carries a tab index as an event; setTab returns the event itself so it can be chained.
 */
package event;

/** The home list's tab (0 to-do, 1 notifications) whose state changed. */
public class TabEvent {
    private int tab;

    public TabEvent setTab(int tab) {
        this.tab = tab;
        return this;
    }

    public int getTab() {
        return tab;
    }
}
