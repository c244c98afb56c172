/*
 * Holds the four user values as given to the constructor, with getters and no setters, so changing
 * a value means building a new instance.
 */
package com.talvodor.financial.common.bean;

/** The signed-in user: token, phone number, name and uid; all empty for a guest. */
public class UserInfo {
    private String token;
    private String phoneNumber;
    private String userName;
    private String uid;

    /**
     * Stores the arguments unchecked; null or empty values are kept as passed.
     */
    public UserInfo(String token, String phoneNumber, String userName, String uid) {
        this.token = token;
        this.phoneNumber = phoneNumber;
        this.userName = userName;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }
}
