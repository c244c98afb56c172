/*
 * Wraps the home page answer; its data holds one string, the QR-code md5, and
 * HomeDataCache.setHome keeps the latest one.
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

/** The home page answer: the company's QR-code md5. */
public class Home extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qrcode_md5;

        public String getQrcode_md5() {
            return qrcode_md5;
        }
    }
}
