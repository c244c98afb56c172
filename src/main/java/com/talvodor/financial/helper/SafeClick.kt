/*
 * Sets a throttled click listener. lastClick lives in the closure, so each call gets its own
 * timer.
 */
package com.talvodor.financial.helper

import android.os.SystemClock
import android.view.View

/** A click listener that ignores clicks coming within [interval] ms of the last one it ran. */
fun View.setSafeClick(interval: Long = 1000L, action: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // 0 means no click has run yet, so the first tap always runs. With the default of 1000, a
        // tap 400 ms after the last run is ignored.
        if (lastClick == 0L || now - lastClick >= interval) {
            lastClick = now
            action()
        }
    }
}
