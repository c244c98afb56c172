package com.talvodor.financial.bean;

import com.talvodor.financial.common.bean.ResultBean;

/** A server answer (code, msg) whose data the subclass declares. */
public class DataBean extends ResultBean {
}
