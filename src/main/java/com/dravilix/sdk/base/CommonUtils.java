/*
 * Reads the app's own manifest meta-data, package details and device details, and runs a
 * per-account daily play-time counter on the main thread. The meta-data getters all go through
 * getMetaData, so a failed lookup yields the type's default: 0, null or false, or an empty string
 * for the attribution keys. The timer keeps a single Runnable in a static field, and beginTimer
 * always cancels any earlier one first. Each tick reads and increments the minute count stored
 * through SPUtils under the account name. Once the limit is reached the tick stops itself and
 * hands control to the authentication dialog, whose fail path logs out.
 */
package com.dravilix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.widget.ControlCenter;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;

/**
 * 公共工具：meta-data、网络、设备/应用信息、防沉迷计时
 */
public class CommonUtils {

    // ------------------------- meta-data --------------------------------------

    private static Bundle getMetaData(Context context) {
        // info.metaData is itself null when the manifest declares no meta-data, so callers must
        // null-check in both cases.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * 读取 int 型的 meta-data，没有则为 0
     */
    public static int getIntFromMateData(Context context, String key) {
        Bundle bundle = getMetaData(context);
        // Bundle.getInt returns 0 for a missing key and also for a value of another type, so 0
        // cannot be told apart from absence.
        return bundle == null ? 0 : bundle.getInt(key);
    }

    /**
     * 读取 meta-data 的字符串值（纯数字的值在 Bundle 里是 int，这里统一转成字符串），没有则为 null
     */
    public static String getStringFromMateData(Context context, String key) {
        Bundle bundle = getMetaData(context);
        // Uses get() rather than getString() so non-string values are still found; e.g. a
        // meta-data value of 1001 comes back as the string "1001".
        if (bundle == null || bundle.get(key) == null) {
            return null;
        }
        return String.valueOf(bundle.get(key));
    }

    /**
     * 读取 boolean 型的 meta-data，没有则为 false
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        Bundle bundle = getMetaData(context);
        // Also false when the stored value isn't a boolean, since Bundle.getBoolean then falls
        // back to its default.
        return bundle != null && bundle.getBoolean(key);
    }

    // ------------------------- 网络 --------------------------------------

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active; a network that is still
        // connecting counts as unavailable because isConnected is false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------- 归因 / 设备 / 应用信息 --------------------------------------

    /**
     * 站点ID：取 meta-data YF_SITE_ID，没有为 ""
     */
    public static String getSiteId(Context context) {
        return getAttribution(context, "YF_SITE_ID");
    }

    /**
     * 渠道(代理)ID：取 meta-data YF_AGENT_ID，没有为 ""
     */
    public static String getAgentId(Context context) {
        return getAttribution(context, "YF_AGENT_ID");
    }

    /**
     * 广告ID：取 meta-data YF_ADID，没有为 ""
     */
    public static String getAdId(Context context) {
        return getAttribution(context, "YF_ADID");
    }

    /**
     * Shared by the three attribution getters; it turns a missing key into an empty string so
     * callers always get a non-null value.
     */
    private static String getAttribution(Context context, String key) {
        String value = getStringFromMateData(context, key);
        return value == null ? "" : value;
    }

    /**
     * 设备标识：ANDROID_ID
     */
    public static String getDeviceParams(Context context) {
        // Read from system settings on every call; nothing is cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 应用版本名 versionName
     */
    public static String getVersion(Context context) {
        try {
            // Flags 0 are enough because versionName and versionCode are plain fields of
            // PackageInfo.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        // The empty string covers only a failed lookup; a package without a versionName still
        // returns null from the try block.
        return "";
    }

    /**
     * 应用版本号 versionCode
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return 0;
    }

    /**
     * 把请求参数转成 json 对象串
     */
    public static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException is how absence is
            // reported.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel resolves the label for the current locale and falls back to the package name
        // when no label is declared.
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * 取当前SIM卡的运营商名称（只记日志）
     */
    public static String getProviderReg(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when the telephony service is missing, so that branch never yields null.
        String provider = tm == null ? "" : tm.getSimOperatorName();
        LogUtil.i("provider : " + provider);
        return provider;
    }

    // ------------------------- 防沉迷计时 --------------------------------------

    private static final long ONE_MINUTE = 60 * 1000;
    /**
     * Bound to the main looper, so the tick and the dialog it opens run on the UI thread whichever
     * thread calls beginTimer.
     */
    private static Handler mTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * The one pending tick; null means no timer is running. stopTimer cancels through this
     * reference, which is why beginTimer clears it before replacing it.
     */
    private static Runnable mTimerRunnable;

    /**
     * 当天日期，格式 yyyy年M月d日（与 LoginControl 里的一致）
     */
    private static String getToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January (0) is written as 1.
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 当前账号当天已游戏的分钟数；日期变了就从 0 重新计
     */
    private static int getTodayMinutes(Context context, String uname) {
        String today = getToday();
        // The date is stored under Constants.YF_DATE plus the account name and the count under the
        // bare account name, so both are per account. When the stored date differs from today,
        // including when nothing was stored yet, the date is updated and the count reset to 0
        // before it is read.
        if (!today.equals(SPUtils.get(context, Constants.YF_DATE + uname, ""))) {
            SPUtils.put(context, Constants.YF_DATE + uname, today);
            SPUtils.put(context, uname, 0);
        }
        return (int) SPUtils.get(context, uname, 0);
    }

    /**
     * 开始未实名账号的游戏计时：每分钟给当前登录账号当天的时长加一，
     * 满 Constants.YF_MAXGAMETIME 分钟后弹出不能关闭的实名认证，认证成功继续游戏，放弃则注销。
     */
    public static void beginTimer(final Activity activity) {
        // Cancels any earlier timer, so repeated calls never leave two ticks counting the same
        // account.
        stopTimer();
        // 开始时已满时长的，LoginControl 没有把登录结果回调给游戏，认证成功后再回调
        final boolean isLoginReported = getTodayMinutes(activity, BaseInfo.gSessionObj.getUname()) < Constants.YF_MAXGAMETIME;
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // The account name is read from the shared session on every tick, so after the
                // session switches accounts the next tick counts against the new name.
                String uname = BaseInfo.gSessionObj.getUname();
                int minutes = getTodayMinutes(activity, uname);
                // Starting from 0 with a limit of 3, ticks at minutes 1 to 3 store 1, 2 and 3, and
                // the tick at minute 4 sees 3 and opens the dialog.
                if (minutes >= Constants.YF_MAXGAMETIME) {
                    // Clears the field before the dialog opens, and the return skips the re-post,
                    // so no further tick runs while the dialog is shown.
                    stopTimer();
                    showForceAuthentication(activity, isLoginReported);
                    return;
                }
                SPUtils.put(activity, uname, minutes + 1);
                LogUtil.e("当天，该账号已游戏" + (minutes + 1) + "分钟");
                // Re-posts itself for the next minute; this is the only place the chain continues.
                mTimerHandler.postDelayed(this, ONE_MINUTE);
            }
        };
        // When the limit was already reached at start, the first tick runs at once, so the dialog
        // appears immediately rather than a minute later.
        if (isLoginReported) {
            mTimerHandler.postDelayed(mTimerRunnable, ONE_MINUTE);
        } else {
            mTimerHandler.post(mTimerRunnable);
        }
    }

    private static void showForceAuthentication(final Activity activity, final boolean isLoginReported) {
        // The dialog is the only way out once the limit is hit: success ends timing for this
        // session and failure logs out.
        ControlCenter.getInstance().authentication(false, false, new AuthenticationDialog.AuthenticationListener() {
            @Override
            public void onSuccess() {
                ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                stopTimer();
                // The login result is reported here only when it was held back at start; otherwise
                // the game already has it.
                if (!isLoginReported) {
                    ConnectSDK.getInstance().yxOnAuthResult();
                }
            }

            @Override
            public void onFail() {
                ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                // Logout uses the Activity captured when beginTimer was called.
                API.getInstance().logout(activity);
            }
        });
    }

    /**
     * 停止计时
     */
    public static void stopTimer() {
        // Does nothing when no timer is set, so it can be called repeatedly, as beginTimer does
        // before every start.
        if (mTimerRunnable != null) {
            mTimerHandler.removeCallbacks(mTimerRunnable);
            mTimerRunnable = null;
        }
    }
}
