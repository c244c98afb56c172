/*
 * Holds the report tab's data for one period in four parts: a QR-code md5 as in Home, the month's
 * income and pay, a dated cash summary and a dated owe stock. Amounts are int fen for
 * AmountFormatter.format.
 */
package com.talvodor.financial.common.bean;

/**
 * The report tab's data for one period: month balance, cash summary and what is still owed.
 */
public class TableBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qrcode_md5;
        private MonthBalanceBean month_balance;
        /**
         * A part missing from the answer stays null.
         */
        private CashAmountBean cash_amount;
        private OweStockBean owe_stock;

        public String getQrcode_md5() {
            return qrcode_md5;
        }

        public MonthBalanceBean getMonth_balance() {
            return month_balance;
        }

        public CashAmountBean getCash_amount() {
            return cash_amount;
        }

        public OweStockBean getOwe_stock() {
            return owe_stock;
        }
    }

    public static class MonthBalanceBean {
        /**
         * Both in fen: income 500000 and pay 320000 show as "5,000.00" and "3,200.00".
         */
        private int income;
        private int pay;

        public int getIncome() {
            return income;
        }

        public int getPay() {
            return pay;
        }
    }

    public static class CashAmountBean {
        /**
         * Seconds, like BillBean's date; convert to milliseconds before DateUtils.formatDate.
         */
        private long date;
        private int income;
        private int pay;

        public long getDate() {
            return date;
        }

        public int getIncome() {
            return income;
        }

        public int getPay() {
            return pay;
        }
    }

    public static class OweStockBean {
        private long date;
        /**
         * Four ints as sent, each read on its own; nothing here sums or checks them.
         */
        private int not_received_money;
        private int own_money;
        private int not_received_invoice;
        private int own_invoice;

        public long getDate() {
            return date;
        }

        public int getNot_received_money() {
            return not_received_money;
        }

        public int getOwn_money() {
            return own_money;
        }

        public int getNot_received_invoice() {
            return not_received_invoice;
        }

        public int getOwn_invoice() {
            return own_invoice;
        }
    }
}
