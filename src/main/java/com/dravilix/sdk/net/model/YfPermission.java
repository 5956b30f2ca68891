/*
 * Describes one permission group to request: a title, an explanation, the permission names and the
 * state of the request. The defaults mark it as a first request that shows its explanation first
 * and has no result yet. Setters update the first-request flag and the result, while isShowDialog
 * has no setter and stays 1.
 */
package com.dravilix.sdk.net.model;

/**
 * 权限组说明：permissions[0] 为该组的标识权限
 */
public class YfPermission {

    private String title;
    private String content;
    /**
     * Reading permissions[0] needs at least one entry, and the array stays null until
     * setPermissions is called.
     */
    private String[] permissions;
    private boolean firstRequest = true;   // 是否首次申请
    private int isShowDialog = 1;          // 1 先弹说明框，0 直接申请
    /**
     * -100 is distinct from both outcomes, so a pending group is never mistaken for granted or
     * refused.
     */
    private int result = -100;             // -100 待处理，1 已授权，-1 已拒绝

    public YfPermission() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public boolean isFirstRequest() {
        return firstRequest;
    }

    public void setFirstRequest(boolean firstRequest) {
        this.firstRequest = firstRequest;
    }

    public int getIsShowDialog() {
        return isShowDialog;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
