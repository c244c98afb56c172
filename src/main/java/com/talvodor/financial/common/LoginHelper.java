package com.talvodor.financial.common;

/** isLogin() answers whether a login is still needed (true for a guest). */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static boolean isLogin() {
        return AccountState.isGuest();
    }
}
