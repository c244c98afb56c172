/*
 * Static-only; needsLogin just forwards to AccountState.isGuest, so the two always agree.
 */
package com.talvodor.financial.common;

/** needsLogin() answers whether a login is still needed (true for a guest). */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static boolean needsLogin() {
        return AccountState.isGuest();
    }
}
