/*
 * Derives the new-user flag: a guest is never new, and otherwise the flag stored in
 * KCommonPreferences decides.
 */
package com.talvodor.financial.constant;

import com.talvodor.financial.common.AccountState;
import com.talvodor.financial.preferences.KCommonPreferences;

/** Whether the app runs for a new user (who gets the guide and the intro tab). */
public class UserState {

    public static boolean isNewUser() {
        return !AccountState.isGuest() && KCommonPreferences.get().isNewUser();
    }
}
