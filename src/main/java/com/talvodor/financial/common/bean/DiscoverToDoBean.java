/*
 * Unlike HomeToDoBean, data is the list itself, made of the same ListBean items.
 */
package com.talvodor.financial.common.bean;

import java.util.List;

/** The discover tab's to-do list. */
public class DiscoverToDoBean extends ResultBean {
    private List<HomeToDoBean.ListBean> data;

    public List<HomeToDoBean.ListBean> getData() {
        return data;
    }
}
