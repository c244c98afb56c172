/*
 * Holds the server's list of the user's companies inside a data object; each CompanyBean gives a
 * uid, a name and an int flag.
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

import java.util.List;

/** The signed-in user's companies: uid, name and whether it is the current one (1). */
public class CompanyListBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CompanyBean> list;

        public List<CompanyBean> getList() {
            return list;
        }
    }

    public static class CompanyBean {
        private String uid;
        private String company_name;
        /**
         * An int, not a boolean: compare it with 1 to find the entry the session is currently in.
         */
        private int current;

        public String getUid() {
            return uid;
        }

        public String getCompany_name() {
            return company_name;
        }

        public int getCurrent() {
            return current;
        }
    }
}
