/*
 * Process-wide SDK settings and session state, held in public statics that other code reads and
 * writes directly. gSessionObj is volatile, so a session object assigned on one thread is seen by
 * the others.
 */
package com.dravilix.sdk.net.status;

import android.content.Context;

import com.dravilix.sdk.net.model.LoginReturn;

public class BaseInfo {
    public static final String gVersion = "1.1.8";// 版本号
    public static int screenOrientation = 1;
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gOAId = "";
    public static String gDes = "";
    public static String gMediaId = "";
    public static String gMediaId_version = "";
    public static Context gApplicaitonContext = null;
    public static String gChannelId = "";
    public static int isHaveAccountUpgrade = 0;// 0:no 1:yes
    public static volatile LoginReturn gSessionObj = new LoginReturn();
}
