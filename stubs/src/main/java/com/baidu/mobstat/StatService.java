// Stands in for Baidu Mobile Stat's com.baidu.mobstat.StatService (analytics SDK, served by no registry):
// it records the calls in memory and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatService {
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void onResume(Context context) {
        EVENTS.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        EVENTS.add("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        EVENTS.add(eventId + " " + label + " " + acc);
    }

    /** The recorded calls, oldest first: "resume|pause Class" or "eventId label[ acc]". */
    public static List<String> getEvents() {
        return EVENTS;
    }

    public static void clear() {
        EVENTS.clear();
    }
}
