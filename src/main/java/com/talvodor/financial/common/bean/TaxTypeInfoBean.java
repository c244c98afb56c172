/*
 * Holds two EstimateBean values of the same shape in data; each has a show flag, texts, a
 * per-quarter rate list and a JSON description.
 */
package com.talvodor.financial.common.bean;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * The two tax estimates of the report tab: corporate income tax and value-added tax.
 */
public class TaxTypeInfoBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EstimateBean estimate;
        /**
         * The value-added tax estimate, same shape as estimate.
         */
        private EstimateBean zzsEstimate;

        public EstimateBean getEstimate() {
            return estimate;
        }

        public EstimateBean getZzsEstimate() {
            return zzsEstimate;
        }
    }

    public static class EstimateBean {
        /**
         * An int flag as sent, not a boolean.
         */
        private int show;
        private String title;
        private String icon_href;
        private String right_content;
        /**
         * One RateBean per quarter, with rate and quarter both kept as strings, so no number
         * parsing happens here.
         */
        private List<RateBean> rate;
        /** Sent as a JSON object; handed on as its JSON text. */
        private JsonElement description;

        public int getShow() {
            return show;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon_href() {
            return icon_href;
        }

        public String getRight_content() {
            return right_content;
        }

        public List<RateBean> getRate() {
            return rate;
        }

        public String getDescription() {
            // JsonElement.toString gives compact JSON text, e.g. an object with key a set to 1
            // becomes {"a":1}; a missing field gives null.
            return description == null ? null : description.toString();
        }
    }

    public static class RateBean {
        private String rate;
        private String quarter;

        public String getRate() {
            return rate;
        }

        public String getQuarter() {
            return quarter;
        }
    }
}
