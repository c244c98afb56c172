/*
 * Both setFlags and addFlags pass the flags unchanged to Navigator.toLogin, so either call opens
 * the login screen with exactly those flags.
 */
package com.talvodor.financial.common;

/** Opens login with the caller's intent flags (the caller then closes the other screens). */
public class LaunchHelper {

    public static void setFlags(int flags) {
        Navigator.toLogin(flags);
    }

    public static void addFlags(int flags) {
        Navigator.toLogin(flags);
    }
}
