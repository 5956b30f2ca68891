/*
 * Model of one gift entry in a gift list. It has only getters, and every field except had is a
 * string, including the remaining count.
 */
package com.dravilix.sdk.net.model;

/**
 * 单个礼包
 */
public class GiftDatas {

    private String hd;          // 礼包标识
    private String name;
    private String content;
    private String usage;       // 使用方法
    /**
     * A string, so the "0" sold-out test is a string comparison, not a numeric check.
     */
    private String num;         // 剩余量，"0" 为已领完
    private String e_date;      // 截止日期
    private String img;
    private String code;        // 已领取的礼包码
    /**
     * An int, so it reads 0 both when the gift is unclaimed and when the field is absent.
     */
    private int had;            // 1 已领取

    public GiftDatas() {
    }

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public String getCode() {
        return code;
    }

    public int getHad() {
        return had;
    }
}
