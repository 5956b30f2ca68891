/*
 * A data bean for the role and server details that the game reports, with plain getters and
 * setters and no checks.
 */
package com.dravilix.gather;

/**
 * 角色数据上报（API.submitExtendData）；H5 游戏由 WebJs 用 Gson 从 JSON 生成，字段名即 JSON 的键
 */
public class UserExtraData {

    private int dataType;        // 0..5 有效，其它值只提示错误
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level and money are strings, so values are kept exactly as given, including leading zeros or
     * empty text.
     */
    private String roleLevel;
    private String moneyNum;

    public UserExtraData() {
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * The setter accepts any int; the 0..5 range noted on the field is not enforced in this class.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }
}
