/*
 * Response model for the heartbeat, with the action code nested in a DataBean under data.
 */
package com.dravilix.sdk.net.model;

/**
 * 心跳（do=heart）：action 1 实名认证，2 提示 msg 后退出登录
 */
public class HeartResult extends BaseData {

    private DataBean data;

    public HeartResult() {
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 when absent, which matches neither documented action.
         */
        private int action;

        public DataBean() {
        }

        public int getAction() {
            return action;
        }
    }
}
