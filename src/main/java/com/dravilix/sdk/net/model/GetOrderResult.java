/*
 * Response model whose only payload is an order id inside a nested data object.
 */
package com.dravilix.sdk.net.model;

/**
 * 渠道下单（pm.php do=lyOrder）
 */
public class GetOrderResult extends BaseData {

    /**
     * Null if no data object came back, in which case there is no order id to read.
     */
    private DataBean data;

    public GetOrderResult() {
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderid;

        public DataBean() {
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
