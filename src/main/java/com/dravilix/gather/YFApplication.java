/*
 * Application subclass that sets up the SDK only in the app's main process. attachBaseContext has
 * SDK load its params. onCreate registers the network receiver, copies meta-data ids into
 * BaseInfo's static fields, installs the crash handler, calls SDK.onAppCreate, starts log
 * reporting and then suppresses the hidden API warning dialog. Other processes of the same app
 * skip all of this because isMainProcess compares their name with the package name.
 */
package com.dravilix.gather;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.versionupdates.NetStateReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class YFApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        if (isMainProcess()) {
            LogUtil.e("application onAppCreate");
            NetStateReceiver.registerNetworkStateReceiver(this);
            setAppInfo(this);
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            SDK.getInstance().onAppCreate(this);
            // 日志上报
            LogReportUtils.getDefault().initReportOnAppCretea(this);
            closeAndroidPDialog();
        }

    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super.attachBaseContext must run first because isMainProcess calls getSystemService,
        // which needs the base context.
        if (isMainProcess()) {
            LogUtil.e("application attachBaseContext");
            SDK.getInstance().onAppAttachBaseContext(this, base);
        }
    }


    // 解决android P系统以上，弹窗提示警告问题
    private static void closeAndroidPDialog() {
        // Each block has its own try, so a failure in this lookup is only printed and the
        // ActivityThread step below still runs.
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; it returns the process's
            // ActivityThread, whose flag is set next.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marking the warning as already shown is what keeps the dialog from appearing.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化appid和appKey
     */
    private void setAppInfo(Context context) {
        int appid = CommonUtils.getIntFromMateData(context, "YF_GAME_ID");
        String appkey = CommonUtils.getStringFromMateData(context, "YF_APP_KEY");
        LogUtil.e("channelid : " + CommonUtils.getIntFromMateData(context, "YF_CHANNELID"));
        BaseInfo.gAppId = appid + "";
        BaseInfo.gAppKey = appkey;
        BaseInfo.gApplicaitonContext = context;
        // A channel id of 0 is replaced with 1, so 0 gives "1" and 7 gives "7"; the meta-data is
        // read again on each use.
        BaseInfo.gChannelId = (CommonUtils.getIntFromMateData(context, "YF_CHANNELID") == 0 ? 1 : CommonUtils.getIntFromMateData(context, "YF_CHANNELID")) + "";
        LogUtil.e("channelid : " + BaseInfo.gChannelId);
        // A zero id or an empty key only shows a toast listing both values; startup continues with
        // those values already stored in BaseInfo.
        if (appid == 0 || TextUtils.isEmpty(appkey)) {
            ToastUtils.toastShow(this, "参数不全\n" + "appid : " + appid + "\nappkey : " + appkey);
        } else {
            LogUtil.i("appid : " + appid);
        }
    }

    /**
     * 判断是否是主进程
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Both pid and name must match: another process of the app has its own pid but a name
        // other than the package name, so it gets false, as does a list with no match.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
