/*
 * A process-wide singleton that keeps the user's token, phone, name and uid in the user_info
 * SharedPreferences file. Each call looks the file up again through the app context. saveUserInfo
 * is the one full write, saveUser and setUserInfo delegate to it, and it also updates the
 * logged-in flag in KCommonPreferences.
 */
package com.talvodor.financial.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.core.App;
import com.talvodor.financial.preferences.KCommonPreferences;

/** The signed-in user (token, phone, name, uid), kept in SharedPreferences; the one "UserManager" of the app. */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public static UserInfoManager get() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        SharedPreferences sp = preferences();
        // Missing keys come back as empty strings, so the UserInfo built here never holds null. A
        // user who was never saved reads as all-empty.
        return new UserInfo(sp.getString("token", ""), sp.getString("phone", ""),
                sp.getString("name", ""), sp.getString("uid", ""));
    }

    /** Stores the user; a non-empty token marks the app as logged in, an empty one as guest. */
    public void saveUserInfo(UserInfo userInfo) {
        // apply saves to disk in the background, but the next read through this file already sees
        // the new values.
        preferences().edit()
                .putString("token", nonNull(userInfo.getToken()))
                .putString("phone", nonNull(userInfo.getPhoneNumber()))
                .putString("name", nonNull(userInfo.getUserName()))
                .putString("uid", nonNull(userInfo.getUid()))
                .apply();
        // Decided from the raw token, so both a null and an empty token mark the app as guest.
        KCommonPreferences.get().setLoggedIn(!TextUtils.isEmpty(userInfo.getToken()));
    }

    public void saveUser(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    public void setUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    public String getToken() {
        return preferences().getString("token", "");
    }

    public void setToken(String token) {
        // Changes only the token and leaves the logged-in flag as it was.
        preferences().edit().putString("token", nonNull(token)).apply();
    }

    public String getUid() {
        return preferences().getString("uid", "");
    }

    /**
     * Maps null to an empty string, matching the empty default the getters return for missing
     * keys.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
