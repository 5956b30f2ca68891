/*
 * Response model listing account records as LoginInfo entries under data; the list is null when
 * absent.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * 本设备登录过的账号（do=getuuid）
 */
public class GetUuidBean extends BaseData {

    private List<LoginInfo> data;

    public GetUuidBean() {
    }

    public List<LoginInfo> getData() {
        return data;
    }
}
