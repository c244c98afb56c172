/*
 * Holds the consult entry as three strings that start empty, so a default-constructed instance
 * returns "" from every getter.
 */
package com.talvodor.financial.common.bean;

/** The consult entry of the more tab (user data's menu_info). */
public class MenuInfo {
    private String name = "";
    private String icon = "";
    private String url = "";

    public MenuInfo() {
    }

    /**
     * Copies the three immutable strings; a null other throws NullPointerException.
     */
    public MenuInfo(MenuInfo other) {
        this.name = other.name;
        this.icon = other.icon;
        this.url = other.url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
