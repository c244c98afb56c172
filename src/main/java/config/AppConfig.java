/*
 * A singleton over the app_config shared preferences that holds no state of its own; every call
 * fetches the preferences from the application context. Writes go through apply, which returns at
 * once and saves in the background, while reads already see the new value.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvodor.financial.core.App;

/** Stored switches of the home list: notifications, product intro, to-do red dot, help item. */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private static final String NOTIFY_ENABLED = "notify_enabled";
    private static final String NOTIFY_STATE = "notify_state";
    private static final String NOTIFY_INDEX = "notify_index";
    private static final String TODO_RED_DOT = "todo_red_dot";
    private static final String HELP_UNREAD = "help_unread";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public boolean isNotifyEnabled() {
        // Notifications count as on until a value is stored.
        return preferences().getBoolean(NOTIFY_ENABLED, true);
    }

    /** 0 while the product intro replaces the notification tab, 1 once it is closed. */
    public int getNotifyState() {
        // Defaults to 1, so the intro never shows unless a 0 has been stored.
        return preferences().getInt(NOTIFY_STATE, 1);
    }

    public void closeIntro() {
        preferences().edit().putInt(NOTIFY_STATE, 1).apply();
    }

    public void setNotifyIndex(int index) {
        preferences().edit().putInt(NOTIFY_INDEX, index).apply();
    }

    public boolean hasTodoRedDot() {
        // Any stored value other than 0 shows the dot, and the dot shows by default.
        return preferences().getInt(TODO_RED_DOT, 1) != 0;
    }

    public void setTodoRedDot(int redDot) {
        preferences().edit().putInt(TODO_RED_DOT, redDot).apply();
    }

    public boolean isHelpUnread() {
        // Counts as unread until setHelpUnread(false) has been stored.
        return preferences().getBoolean(HELP_UNREAD, true);
    }

    public void setHelpUnread(boolean unread) {
        preferences().edit().putBoolean(HELP_UNREAD, unread).apply();
    }
}
