/*
 * Update-check response whose DataBean gives the update type, message text, download address and
 * download mode.
 */
package com.dravilix.sdk.net.model;

/**
 * 版本更新（do=forcedUpdate）
 */
public class VersionUpdateBean extends BaseData {

    private DataBean data;

    public VersionUpdateBean() {
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 when absent, which is neither documented update type.
         */
        private int type;       // 1 可选更新，2 强制更新
        private String text;
        private String url;
        /**
         * Any value other than 1, including 0 when the field is missing, takes the in-app download
         * path.
         */
        private int down_type;  // 1 浏览器下载，其他为应用内下载

        public DataBean() {
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public int getDown_type() {
            return down_type;
        }
    }
}
