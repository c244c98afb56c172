/*
 * Holds one page of bills inside data; amounts are int fen for AmountFormatter.format, and dates
 * are seconds that need converting to milliseconds before DateUtils.formatDate.
 */
package com.talvodor.financial.common.bean;

import java.util.List;

/**
 * A page of the bill list: the list's title and description, its bills and whether more pages follow.
 */
public class BillListBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String description;
        private int page;
        /**
         * An int flag rather than a boolean.
         */
        private int has_more;
        private List<BillBean> list;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getPage() {
            return page;
        }

        public int getHas_more() {
            return has_more;
        }

        public List<BillBean> getList() {
            return list;
        }
    }

    /** direction 1 is a payment, 2 an income; amount in fen; date in seconds. */
    public static class BillBean {
        private String name;
        private String summary;
        /**
         * Seconds: pass TimeUnit.SECONDS.toMillis(date) to DateUtils.formatDate, which expects
         * milliseconds.
         */
        private long date;
        /**
         * An int in fen caps at 2,147,483,647, that is 21,474,836.47 yuan; 250050 formats as
         * "2,500.50".
         */
        private int amount;
        /**
         * A value other than 1 or 2 is kept as sent; nothing here checks it.
         */
        private int direction;

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public long getDate() {
            return date;
        }

        public int getAmount() {
            return amount;
        }

        public int getDirection() {
            return direction;
        }
    }
}
