/*
 * Holds the SDK's server base URLs as mutable statics: a primary app domain and a stats domain,
 * each with a backup, plus endpoint URLs built by appending fixed paths to them. The endpoint
 * fields are computed once at class load from the current domains, so after assigning APP_DOMAIN
 * or TJ_DOMAIN the matching reset method must be called to rebuild them. The domain lists start
 * empty and are filled with the backup domain on first read.
 */
package com.dravilix.sdk.net.service;

import java.util.ArrayList;

public class BaseService {

    public static final String TJ_TEST_STR="";

    public static final String APP_TEST_STR="";

    public static String APP_DOMAIN="https://app.game-sdk.example";
    public static String TJ_DOMAIN ="https://stats.game-sdk.example";
    public static String BACKUP_APP="https://app.game-mirror.example";
    public static String BACKUP_TJ="https://stats.game-mirror.example";

    /**
     * Derived at class initialization, so later changes to APP_DOMAIN do not reach these fields
     * until resetAppDomain runs.
     */
    public static String GET_APP_DOMAIN= APP_DOMAIN+"/sdk/backDomain.php";
    public static String GET_TJ_DOMAIN=TJ_DOMAIN+"/sdk/backDomain.php";

    public static String BASE_URL =APP_DOMAIN +"/sdk/index.php";
    public static String BASE_PAY_URL = APP_DOMAIN +"/sdk/pm.php";
    public static String BASE_PLATFORMSTATE = APP_DOMAIN +"/sdk/state.php";
    public static String BASE_DATAUP_URL =TJ_DOMAIN + "/sdk/userinfo.php";
    public static String SDKERRORLOG_URL = TJ_DOMAIN + "/sdk/sdkErrorLog.php";
    public static String ACTIVATE_URL = TJ_DOMAIN+"/sdk/total.php";

    public static ArrayList<String> APPDOMAINS = new ArrayList<>();
    public static ArrayList<String> TJAPPDOMAINS = new ArrayList<>();

    public static void resetAppDomain(){
        GET_APP_DOMAIN= BaseService.APP_DOMAIN+"/sdk/backDomain.php";
        BASE_URL = BaseService.APP_DOMAIN +"/sdk/index.php";
        BASE_PAY_URL = BaseService.APP_DOMAIN +"/sdk/pm.php";
        BASE_PLATFORMSTATE = BaseService.APP_DOMAIN +"/sdk/state.php";
    }

    public static void resetTjDomain(){
        GET_TJ_DOMAIN=BaseService.TJ_DOMAIN+"/sdk/backDomain.php";

        BASE_DATAUP_URL =BaseService.TJ_DOMAIN + "/sdk/userinfo.php";
        SDKERRORLOG_URL = BaseService.TJ_DOMAIN + "/sdk/sdkErrorLog.php";
        ACTIVATE_URL = BaseService.TJ_DOMAIN+"/sdk/total.php";
    }

    /**
     * Returns the shared list itself, not a copy, so callers' edits change it; a null or empty
     * list is replaced by a new one holding only BACKUP_APP.
     */
    public static ArrayList<String> getAPPDOMAINS(){
        if(BaseService.APPDOMAINS==null||BaseService.APPDOMAINS.size()==0){
            BaseService.APPDOMAINS=new ArrayList<String>();
            BaseService.APPDOMAINS.add(BACKUP_APP);
        }
        return BaseService.APPDOMAINS;
    }

    public static ArrayList<String> getTJDOMAINS(){
        if(BaseService.TJAPPDOMAINS==null||BaseService.TJAPPDOMAINS.size()==0){
            BaseService.TJAPPDOMAINS=new ArrayList<>();
            BaseService.TJAPPDOMAINS.add(BACKUP_TJ);
        }
        return BaseService.TJAPPDOMAINS;
    }
}
