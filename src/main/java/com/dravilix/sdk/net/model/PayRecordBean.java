/*
 * Payment history response: a date and a total alongside a list of entries, each with a product
 * name, date and amount, all as strings.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * 充值记录（do=get_yb_list）
 */
public class PayRecordBean extends BaseData {

    private String date;
    /**
     * A string, so any arithmetic on it needs parsing first.
     */
    private String allmoney;
    private List<DataBean> data;

    public PayRecordBean() {
    }

    public String getDate() {
        return date;
    }

    public String getAllmoney() {
        return allmoney;
    }

    /**
     * Null when the response has no list, so callers must check before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String productName;
        private String date;
        private String money;

        public DataBean() {
        }

        public String getProductName() {
            return productName;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }
    }
}
