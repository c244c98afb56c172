/*
 * A static pass-through to StatService.onEvent with App.getContext, so callers need no Context.
 */
package com.talvodor.financial.analytics;

import com.baidu.mobstat.StatService;
import com.talvodor.financial.core.App;

/** Records a named user action with the analytics service. */
public class Analytics {

    public static void onEvent(String eventId, String label) {
        StatService.onEvent(App.getContext(), eventId, label);
    }
}
