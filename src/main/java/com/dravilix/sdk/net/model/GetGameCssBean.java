/*
 * Response model wrapping one DataBean of customer-service contact fields under data. Every field
 * is a string, so an empty value and the value "0" must be checked separately.
 */
package com.dravilix.sdk.net.model;

/**
 * 客服信息（do=kf），值为空或 "0" 时不显示
 */
public class GetGameCssBean extends BaseData {

    /**
     * Null when the response has no data object, so callers must check it before reading the
     * contact fields.
     */
    private DataBean data;

    public GetGameCssBean() {
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qun;     // QQ 群
        private String kfq;     // 客服 QQ
        private String kft;     // 客服电话
        private String url;     // 在线客服地址

        public DataBean() {
        }

        public String getQun() {
            return qun;
        }

        public String getKfq() {
            return kfq;
        }

        public String getKft() {
            return kft;
        }

        public String getUrl() {
            return url;
        }
    }
}
