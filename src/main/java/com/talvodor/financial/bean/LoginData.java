/*
 * Holds a login answer behind getData; CompanyTokenInfo extends it, so a company switch is read
 * through these same getters and fields.
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

/** A login answer: token, uid and the current company's name. */
public class LoginData extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Plain strings as sent; a field missing from the answer stays null.
         */
        private String token;
        private String uid;
        private String company_name;

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getCompany_name() {
            return company_name;
        }
    }
}
