/*
 * Holds the keys of rows already reported; clear empties the set so a fresh list starts again.
 */
package tracker;

import java.util.HashSet;
import java.util.Set;

/** The list rows already reported to analytics; cleared when the list is reset. */
public class Tracker {
    private final Set<String> tracked = new HashSet<>();

    public void clear() {
        tracked.clear();
    }
}
