/*
 * One eagerly created instance, reached through getInstance, keeps whatever Home was last passed
 * to setHome, replacing any earlier one.
 */
package com.talvodor.financial.cache;

import com.talvodor.financial.bean.Home;

/** The last home-page data the server sent. */
public class HomeDataCache {
    private static final HomeDataCache INSTANCE = new HomeDataCache();

    private Home home;

    public static HomeDataCache getInstance() {
        return INSTANCE;
    }

    public void setHome(Home home) {
        this.home = home;
    }
}
