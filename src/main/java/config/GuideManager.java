/*
 * Keeps one-time guide flags in the private preferences file "guide", one boolean per guide key.
 * It also holds a notification-viewed flag only in memory, so that flag resets whenever the
 * process restarts.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvodor.financial.core.App;

/** Remembers which one-time guides were shown and whether a notification was just viewed. */
public class GuideManager {
    public static final String SCROLL_UNFINISHED = "scroll_unfinished";

    private static final GuideManager INSTANCE = new GuideManager();

    private boolean notifyViewed;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    /**
     * True until markShown(SCROLL_UNFINISHED) has stored true; a missing key reads as false, so a
     * fresh install gets the scroll.
     */
    public boolean shouldScrollToUnfinished() {
        return !preferences().getBoolean(SCROLL_UNFINISHED, false);
    }

    public void markShown(String guide) {
        preferences().edit().putBoolean(guide, true).apply();
    }

    public boolean isNotifyViewed() {
        return notifyViewed;
    }

    public void setNotifyViewed(boolean notifyViewed) {
        this.notifyViewed = notifyViewed;
    }
}
