/*
 * A single shared countdown whose tick just calls refresh again, so while enabled it reschedules
 * itself every 60 seconds.
 */
package com.talvodor.financial.timer;

import com.library.common.thread.MainHandler;

/** The QR-code refresh timer: refresh() restarts its countdown, which runs only while enabled. */
public class CodeTimerManager {
    private static final long REFRESH_INTERVAL = 60_000L;
    private static final CodeTimerManager INSTANCE = new CodeTimerManager();

    private final Runnable tick = this::refresh;
    private boolean enabled;

    public static CodeTimerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Disabling does not cancel the pending tick; that tick fires once more and, finding the timer
     * off, schedules nothing.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void refresh() {
        // Removing the pending tick first keeps at most one scheduled, so each call restarts the
        // count instead of adding another.
        MainHandler.removeCallbacks(tick);
        if (enabled) {
            MainHandler.postDelayed(tick, REFRESH_INTERVAL);
        }
    }
}
