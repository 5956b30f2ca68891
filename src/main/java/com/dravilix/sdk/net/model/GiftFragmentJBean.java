/*
 * Response model carrying the gift list as GiftDatas entries under data; the list is null when the
 * response omits it.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * 礼包列表（do=gamecode）
 */
public class GiftFragmentJBean extends BaseData {

    private List<GiftDatas> data;

    public GiftFragmentJBean() {
    }

    public List<GiftDatas> getData() {
        return data;
    }
}
