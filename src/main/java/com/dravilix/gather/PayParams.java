/*
 * A plain data holder for one purchase, filled by the game or by Gson and read through its
 * getters. No field is checked or defaulted here: strings start as null and numbers as 0 until
 * set.
 */
package com.dravilix.gather;

/**
 * 支付参数：游戏（CP）填写后传给 API.pay；H5 游戏由 WebJs 用 Gson 从 JSON 生成，字段名即 JSON 的键
 */
public class PayParams {

    private String orderID;      // CP 订单号，渠道下单后换成服务端订单号
    private int price;           // 金额（元）
    /**
     * buyNum and coinNum have setters but no getters, so only field-level readers such as Gson
     * serialization see their values.
     */
    private int buyNum;          // 购买数量，API.pay 固定为 1
    private int coinNum;         // 兑换比例，API.pay 固定为 100
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    private String extension;    // 透传参数

    /**
     * The no-argument constructor lets callers and Gson create an empty instance and then set
     * fields one by one.
     */
    public PayParams() {
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The price is an int, so only whole amounts fit; the example game passes 6.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Extension is the only free-form field, and this class neither parses nor limits it.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}
