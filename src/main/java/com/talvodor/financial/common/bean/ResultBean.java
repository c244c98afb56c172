/*
 * Every answer bean extends it, adding its own data field beside code and msg; neither has a
 * setter here.
 */
package com.talvodor.financial.common.bean;

/** The server's envelope: code (200 is success) and msg. */
public class ResultBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
