/*
 * Static pass-throughs to StatService.onEvent: one takes the caller's context and a count, the
 * others use App.getContext.
 */
package com.talvodor.financial.analytics;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.talvodor.financial.core.App;

/** Records events and page visits with the analytics service. */
public class EventTracker {

    public static void trackEvent(Context context, String eventId, String label, int count) {
        StatService.onEvent(context, eventId, label, count);
    }

    public static void trackEvent(String eventId, String label) {
        StatService.onEvent(App.getContext(), eventId, label);
    }

    /**
     * Pages go through onEvent too, with the page as the event id.
     */
    public static void trackPage(String page, String label) {
        StatService.onEvent(App.getContext(), page, label);
    }
}
