/*
 * Holds the activity given at construction; each click calls finish on it, with no confirm step.
 */
package com.core.app.common;

import android.app.Activity;
import android.view.View;

/** The toolbar's back arrow: closes the screen. */
public class NavigationClickListener implements View.OnClickListener {
    /**
     * The screen this listener closes.
     */
    private final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
