/*
 * Holds the home header as four values in data; date, tip and contact are strings shown as sent,
 * and notice is an int count.
 */
package com.talvodor.financial.common.bean;

/** The home header: the date data, the customer-service contact and the unread notice count. */
public class HomeHeaderBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private String tip;
        private String contact;
        /**
         * An int count; 0 means nothing unread.
         */
        private int notice;

        public String getDate() {
            return date;
        }

        public String getTip() {
            return tip;
        }

        public String getContact() {
            return contact;
        }

        public int getNotice() {
            return notice;
        }
    }
}
