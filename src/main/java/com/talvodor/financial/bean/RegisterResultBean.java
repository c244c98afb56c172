/*
 * Holds a registration answer, shaped like LoginData's data but with only token and uid, so no
 * company name comes back from registering.
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

/** A registration answer: the new user's token and uid. */
public class RegisterResultBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String uid;

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }
    }
}
