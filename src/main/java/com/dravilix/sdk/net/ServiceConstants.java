/*
 * String constants holding field names for server, corps, agent, place, ad, device and network
 * values, plus a fixed integer game id.
 */
package com.dravilix.sdk.net;

public class ServiceConstants {

    /**
     * The quoted text is the field name wherever these keys are used, so spellings such as
     * ipAdress and neorkType must stay as they are; renaming a constant leaves its value
     * unchanged.
     */
    public static final String serverIdKey="server_id";
    public static final String corpsIdKey="corps_id";
    public static final String agentIdKey="agent_id";
    public static final String placeidKey="placeid";
    public static final String cplaceidKey="cplaceid";
    public static final String adidKey="adid";
    public static final String imeiKey="imei";
    public static final String androidVersionKey="androidVersion";
    public static final String cpuCoresKey="cpuCores";
    public static final String cpuHzKey="cpuHz";
    public static final String totalMemoryKey="totalMemory";
    public static final String ipAdressKey="ipAdress";
    public static final String neorkTypeKey="neorkType";
    public static final String appidKey="appid";

    /**
     * ppby客户端的游戏id
     */
    public static final int ppbyGameId = 17;
}
