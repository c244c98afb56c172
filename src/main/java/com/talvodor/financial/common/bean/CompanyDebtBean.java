/*
 * Holds one direction's debts: a title and description for the list, then one DebtBean per
 * counterparty with its name, summed fen amount and bill count.
 */
package com.talvodor.financial.common.bean;

import java.util.List;

/**
 * What is owed for one direction, summed by counterparty.
 */
public class CompanyDebtBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String description;
        private List<DebtBean> list;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Null if the answer has no list; ListUtils.isEmpty covers null and empty.
         */
        public List<DebtBean> getList() {
            return list;
        }
    }

    /** amount in fen over count bills. */
    public static class DebtBean {
        private String name;
        /**
         * Summed over all count bills, not an average: 120000 over 3 bills formats as "1,200.00".
         */
        private int amount;
        private int count;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }
    }
}
