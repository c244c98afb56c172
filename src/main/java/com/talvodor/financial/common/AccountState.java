/*
 * Static-only helper: isGuest asks KCommonPreferences on every call, so a login or logout shows up
 * at the next check.
 */
package com.talvodor.financial.common;

import com.talvodor.financial.preferences.KCommonPreferences;

/** Whether the app runs without a signed-in user (the guest sees the demo company). */
public final class AccountState {
    private AccountState() {
    }

    public static boolean isGuest() {
        return !KCommonPreferences.get().isLoggedIn();
    }
}
