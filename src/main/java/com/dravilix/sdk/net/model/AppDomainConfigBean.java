/*
 * Response model for the app domain configuration. Besides the common BaseData fields it carries a
 * flag, backup domains, a privacy policy address and permission explanation texts, all exposed
 * through getters only.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * app 域名配置（backDomain.php do=login）
 */
public class AppDomainConfigBean extends BaseData {

    /**
     * An int, so it is 0 unless set; only the value 1 has a documented meaning.
     */
    private int init;               // 1 协议弹框 + 线上权限配置
    private List<String> lists;     // 备用域名
    private String ysurl;           // 隐私协议地址
    private String phonecontent;    // 电话权限说明
    private String storagecontent;  // 存储权限说明

    public AppDomainConfigBean() {
    }

    public int getInit() {
        return init;
    }

    public List<String> getLists() {
        return lists;
    }

    public String getYsurl() {
        return ysurl;
    }

    public String getPhonecontent() {
        return phonecontent;
    }

    public String getStoragecontent() {
        return storagecontent;
    }
}
