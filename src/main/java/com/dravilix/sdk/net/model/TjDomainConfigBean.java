/*
 * Response model carrying only a list of backup domains for the tj configuration; the list is null
 * when absent.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * tj 域名配置（backDomain.php do=tj）
 */
public class TjDomainConfigBean extends BaseData {

    private List<String> lists;     // 备用域名

    public TjDomainConfigBean() {
    }

    public List<String> getLists() {
        return lists;
    }
}
