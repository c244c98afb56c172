/*
 * A process-wide singleton over the common_prefs SharedPreferences file, looked up again on each
 * call. Missing strings read back as empty, null is stored as empty, ints default to 0 and flags
 * to false. Several members are aliases: saveCompanyName and getCurrentCompany go through the
 * company-name accessors, and setQrcodeChecked writes the qrcode_valid flag. Menu objects are kept
 * as JSON strings and rebuilt on each read.
 */
package com.talvodor.financial.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvodor.financial.common.bean.CardMenuInfo;
import com.talvodor.financial.common.bean.MenuInfo;
import com.talvodor.financial.core.App;

import java.util.HashSet;
import java.util.Set;

import lib.common.core.util.JsonUtils;

/** Stored company and user data (SharedPreferences): what the tabs write from the server's answers and read back. */
public class KCommonPreferences {
    private static final KCommonPreferences INSTANCE = new KCommonPreferences();

    public static KCommonPreferences get() {
        return INSTANCE;
    }

    public static KCommonPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return preferences().getString(key, "");
    }

    private void putString(String key, String value) {
        // Each write is its own apply, so a group of setters, such as the three MainModel calls,
        // does not form one atomic update.
        preferences().edit().putString(key, value == null ? "" : value).apply();
    }

    private void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public boolean isLoggedIn() {
        return preferences().getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences().edit().putBoolean("logged_in", loggedIn).apply();
    }

    public String getQrcodeMd5() {
        return getString("qrcode_md5");
    }

    public void setQrcodeMd5(String md5) {
        putString("qrcode_md5", md5);
    }

    public void setQrcodeValid(boolean valid) {
        preferences().edit().putBoolean("qrcode_valid", valid).apply();
    }

    /**
     * A check result is stored as qrcode_valid, the same flag setQrcodeValid writes.
     */
    public void setQrcodeChecked(boolean checked) {
        setQrcodeValid(checked);
    }

    public String getCompanyName() {
        return getString("company_name");
    }

    public void setCompanyName(String companyName) {
        putString("company_name", companyName);
    }

    public void saveCompanyName(String companyName) {
        setCompanyName(companyName);
    }

    /** The company the signed-in user works in (its name). */
    public String getCurrentCompany() {
        return getCompanyName();
    }

    public int getUserStatus() {
        // 0 when no status has ever been stored.
        return preferences().getInt("user_status", 0);
    }

    public void setUserStatus(int status) {
        putInt("user_status", status);
    }

    /** Whether the signed-in user is new (user_info.new_user of the user data); read by constant.UserState. */
    public boolean isNewUser() {
        return preferences().getBoolean("new_user", false);
    }

    public void setNewUser(boolean newUser) {
        preferences().edit().putBoolean("new_user", newUser).apply();
    }

    public boolean shouldShowGuide(String url) {
        // A missing set reads as empty, so every url needs its guide until it is marked.
        return !preferences().getStringSet("guide_shown", new HashSet<>()).contains(url);
    }

    public void markGuideShown(String url) {
        // The stored set is copied before adding, because the instance getStringSet returns must
        // not be modified, and writing that same changed instance back may not be saved.
        Set<String> shown = new HashSet<>(preferences().getStringSet("guide_shown", new HashSet<>()));
        // Adding a url that is already present leaves the set unchanged.
        shown.add(url);
        preferences().edit().putStringSet("guide_shown", shown).apply();
    }

    public void setEstimate(int estimate) {
        putInt("estimate", estimate);
    }

    public void setHaveTaxUkey(int haveTaxUkey) {
        putInt("have_tax_ukey", haveTaxUkey);
    }

    public void setZeroTaxStatus(int zeroTaxStatus) {
        putInt("zero_tax_status", zeroTaxStatus);
    }

    public void setMoney(String money) {
        putString("money", money);
    }

    public String getPackageField() {
        return getString("package_field");
    }

    public void setPackageField(String packageField) {
        putString("package_field", packageField);
    }

    public void setPackageStatus(int packageStatus) {
        putInt("package_status", packageStatus);
    }

    public String getCompanyOperators() {
        return getString("company_operators");
    }

    public void setCompanyOperators(String companyOperators) {
        putString("company_operators", companyOperators);
    }

    /** The company line of the more tab: name, then operators when known. */
    public String getCompanyInfoText() {
        // With name A and operators B the text is "A · B". Empty operators give just the name, and
        // an empty name with operators gives " · B".
        String text = getCompanyName();
        if (!TextUtils.isEmpty(getCompanyOperators())) {
            text = text + " · " + getCompanyOperators();
        }
        return text;
    }

    /** The balance button's title: the package name, empty until user data arrived. */
    public String getPayTitle() {
        return getPackageField();
    }

    public MenuInfo getMenuInfo() {
        MenuInfo menuInfo = JsonUtils.fromJson(getString("menu_info"), MenuInfo.class);
        // A null result from JsonUtils becomes a fresh MenuInfo, so callers never get null.
        return menuInfo == null ? new MenuInfo() : menuInfo;
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        // Replaces the previously stored menu with the JSON text of this one.
        putString("menu_info", JsonUtils.toJson(menuInfo));
    }

    public CardMenuInfo getCardMenuInfo() {
        CardMenuInfo cardMenuInfo = JsonUtils.fromJson(getString("card_menu_info"), CardMenuInfo.class);
        // Falls back the same way to a new CardMenuInfo when JsonUtils returns null.
        return cardMenuInfo == null ? new CardMenuInfo() : cardMenuInfo;
    }

    public void setCardMenuInfo(CardMenuInfo cardMenuInfo) {
        // Replaces the previously stored card menu with the JSON text of this one.
        putString("card_menu_info", JsonUtils.toJson(cardMenuInfo));
    }
}
