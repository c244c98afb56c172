/*
 * Holds one tax tag's answer: the show_tag flag, the message shown without a list, and the to-dos
 * as HomeToDoBean.ListBean items.
 */
package com.talvodor.financial.common.bean;

import java.util.List;

/**
 * The to-dos of one tax tag. show_tag 2 means the tag shows no list, only not_tag_msg, which is also
 * shown for an empty list.
 */
public class TaxToDoBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int show_tag;
        private String not_tag_msg;
        /**
         * Null and empty lists both lead to not_tag_msg; test with ListUtils.isEmpty to cover
         * both.
         */
        private List<HomeToDoBean.ListBean> tag_list;

        public int getShow_tag() {
            return show_tag;
        }

        public String getNot_tag_msg() {
            return not_tag_msg;
        }

        public List<HomeToDoBean.ListBean> getTag_list() {
            return tag_list;
        }
    }
}
