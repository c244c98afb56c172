/*
 * Holds the server's answer to a code check: ResultBean's code and msg, plus a data object whose
 * getKey returns the key.
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

/** A checked code's answer: the verification key registration sends as verify_code. */
public class CaptchaBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
