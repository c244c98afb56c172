/*
 * Holds the more tab's head card as five strings that start empty, so a default-constructed
 * instance returns "" from every getter instead of null.
 */
package com.talvodor.financial.common.bean;

/** The head card of the more tab (user data's card_menu_info). */
public class CardMenuInfo {
    private String title = "";
    private String description = "";
    private String icon = "";
    private String bg = "";
    private String url = "";

    public CardMenuInfo() {
    }

    /**
     * Copies the five references; strings are immutable, so the copy is independent, but a null
     * other throws NullPointerException.
     */
    public CardMenuInfo(CardMenuInfo other) {
        this.title = other.title;
        this.description = other.description;
        this.icon = other.icon;
        this.bg = other.bg;
        this.url = other.url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getBg() {
        return bg;
    }

    public String getUrl() {
        return url;
    }
}
