/*
 * Response model holding a list of notices under data, each with an id, title, date string, link
 * and read flag.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * 公告列表（do=get_gg）
 */
public class NoticeBean extends BaseData {

    private List<DataBean> data;

    public NoticeBean() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String notice_id;
        private String title;
        private String tdate;
        private String URL;
        /**
         * An int, so a notice without this field reads as 0, which means unread.
         */
        private int read;       // 0 未读，1 已读

        public DataBean() {
        }

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }
    }
}
