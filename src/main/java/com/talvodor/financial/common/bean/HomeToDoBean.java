/*
 * Holds one page of the home list inside data: the items, plus the step, warning, notice and isEnd
 * values that go with the page. Each ListBean pairs a TitleBean text with a HrefContentBean link,
 * and DiscoverToDoBean and TaxToDoBean reuse ListBean for their items.
 */
package com.talvodor.financial.common.bean;

import java.util.List;

/** A page of the home list: to-dos, notifications or guide items, and the texts shown with them. */
public class HomeToDoBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private int step;
        private String warning;
        private String notice;
        private int isEnd;

        public List<ListBean> getList() {
            return list;
        }

        public int getStep() {
            return step;
        }

        public String getWarning() {
            return warning;
        }

        public String getNotice() {
            return notice;
        }

        public int getIsEnd() {
            return isEnd;
        }
    }

    /**
     * The item type shared by the home, discover and tax to-do lists, so a change here affects all
     * three.
     */
    public static class ListBean {
        private TitleBean title;
        private HrefContentBean href_content;
        /**
         * type, red_dot and read are int flags as sent, not booleans.
         */
        private int type;
        private int red_dot;
        private int read;

        public TitleBean getTitle() {
            return title;
        }

        public HrefContentBean getHref_content() {
            return href_content;
        }

        public int getType() {
            return type;
        }

        public int getRed_dot() {
            return red_dot;
        }

        public int getRead() {
            return read;
        }

        /**
         * The only setter in the bean: lets the read state of a shown item change in place without
         * reloading the page.
         */
        public void setRead(int read) {
            this.read = read;
        }
    }

    public static class TitleBean {
        private String content;

        public String getContent() {
            return content;
        }
    }

    /** A link: its text, the page it opens and that page's title. */
    public static class HrefContentBean {
        private String content;
        /**
         * Passing it through UrlHelper.toFullUrl works whether it is a relative path or a full
         * http(s) url.
         */
        private String href;
        private String title;
        private String color;

        public String getContent() {
            return content;
        }

        public String getHref() {
            return href;
        }

        public String getColor() {
            return color;
        }

        public String getTitle() {
            return title;
        }
    }

    /** A text whose parts named in href_content are links. */
    public static class DescriptionBean {
        private String content;
        /**
         * Each entry gives one link part's text through content and its target through href.
         */
        private List<HrefContentBean> href_content;

        public String getContent() {
            return content;
        }

        public List<HrefContentBean> getHref_content() {
            return href_content;
        }
    }
}
