/*
 * All posts and removals go through one Handler on the main Looper, made on first use.
 */
package com.library.common.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread after a delay. */
public class MainHandler {
    private static Handler handler;

    /**
     * Synchronized, so callers that arrive together share one handler.
     */
    private static synchronized Handler handler() {
        // Also rebuilt if the held handler's looper is not the main one.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Cancels only runnables posted through this same handler.
        handler().removeCallbacks(runnable);
    }
}
