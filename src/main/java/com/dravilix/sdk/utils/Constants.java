/*
 * Shared constants: SharedPreferences file names and keys, external-storage paths for the login
 * and log files, a few process-wide mutable flags, and the permission sets requested at runtime.
 */
package com.dravilix.sdk.utils;

import android.Manifest;
import android.os.Environment;

public class Constants {
    /**
     * YXManage reads the SharedPreferences file with this name; FLAG plus BaseInfo.gAppId forms a
     * per-app key whose value is compared with YES, and NO is the default when the key is absent.
     */
    public static final String ACTIVATE_XML = "activate_xml";
    public static final String FLAG = "yxflag";
    public static final String NO = "no";
    public static final String YES = "yes";

    public static final String YF_DATE = "dravilix_date";
    public static final String YF_ISTENCNET = "YF_ISTENCENT";
    public static final String YF_USE_BACKDOAMIN = "dravilix_use_backdoamin";

    public static String FIRST_START_APP = "FIRST_START_APP";

    // -------------------------保存信息的路径--------------------------------------

    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yf/";
    /**
     * These paths are built once, when the class loads, from the external storage root at that
     * moment; LoginInfoUtils reads and overwrites ACCOUNT_FILE_PATH inside ACCOUNT_DIR_PATH.
     */
    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yf/logininfo";
    public static final String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yf/logininfo/logininfo.ini";
    public static final String LOG_FILE =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/yf/show.ini";

    // ------------------------- 在sp文件保存的字段--------------------------------------

    public static final String dravilix_INFO = "dravilix_info";                      //SP名称
    /**
     * LoginInfoUtils stores the remembered account and password under these keys through Utils,
     * and later prefers them over the SD-card list.
     */
    public static final String dravilix_ACCOUNT = "dravilix_account";                //记住的账号
    public static final String dravilix_PASSWORD = "dravilix_password";              //记住的密码
    public static final String dravilix_IMAGE_LENGTH = "dravilix_image_length";      //图片缓存的长度
     // ----------------------------------------------------------------------------------------
    public static boolean PAYDIALOGSHOWING = false;
    /**
     * These flags are static and non-final, so any class can change them and every reader sees the
     * same process-wide value.
     */
    public static boolean ISPAYCALLBACK = false;

    // ---------------------------------------------------------------------------

    public static final int YF_MAXGAMETIME = 60;
    public final static int PAYRESULTEND = 10033;
    // 运行时权限相关
    public static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE };
    /**
     * The storage-only subset of PERMISSIONS, without READ_PHONE_STATE.
     */
    public static final String[] STORAGE_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
}
