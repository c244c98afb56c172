/*
 * Reads is_register as an int; TestRegister holds the same flag as a string, so here compare with
 * 1 and there with "1".
 */
package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

/** Whether a phone is registered (1 or 0). */
public class RegisterDetectBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_register;

        public int getIs_register() {
            return is_register;
        }
    }
}
