/*
 * Every overload ends in show(CharSequence, Context); the showToast names just forward to it.
 */
package com.library.common;

import android.content.Context;
import android.widget.Toast;

/** Short toasts from any caller's context. */
public class ToastUtils {

    public static void show(CharSequence message, Context context) {
        // Uses the application context, so the toast keeps no reference to the caller's activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId, Context context) {
        show(context.getString(resId), context);
    }

    public static void showToast(CharSequence message, Context context) {
        show(message, context);
    }

    public static void showToast(int resId, Context context) {
        show(resId, context);
    }
}
