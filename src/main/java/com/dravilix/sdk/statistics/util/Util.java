/*
 * Statistics helpers: a network check that delegates to CommonUtils, an activation report sent as
 * a POST, and a click debouncer kept in one static timestamp. activate posts the package name and
 * a sign made from the app id and the current second. Only on success does it store a flag in the
 * activation preferences, keyed by the app id.
 */
package com.dravilix.sdk.statistics.util;

import android.content.Context;

import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.net.utilss.MD5;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.LogUtil;

/**
 * 统计相关工具
 */
public class Util {

    /**
     * Shared by every caller, so a click on one button also debounces a click on a different
     * button within the interval.
     */
    private static long lastClickTime;

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        return CommonUtils.isNetWorkAvailable(context);
    }

    /**
     * 激活上报：向 total.php 发送激活请求（与 ConnectSDK 的激活请求相同），成功后记下本游戏已激活
     */
    public static void activate(final Context context) {
        // The signed string is the app id followed by Unix seconds, so the sign changes every
        // second; e.g. app id 7 at second 1000 hashes "71000".
        SDKHttpUtils.getInstance().post().url(BaseService.ACTIVATE_URL)
                .addParams("package", context.getPackageName())
                .addParams("sign", MD5.getMD5String(BaseInfo.gAppId + System.currentTimeMillis() / 1000)).build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int ret, String msg) {
                        // Failure only logs and stores no flag, so a later call can try again.
                        LogUtil.e("activate fail : " + ret + " " + msg);
                    }

                    @Override
                    protected void onNext(BaseData data) {
                        // apply writes asynchronously; the key is Constants.FLAG plus the app id,
                        // so each app id has its own flag.
                        context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE).edit()
                                .putString(Constants.FLAG + BaseInfo.gAppId, Constants.YES).apply();
                    }
                });
    }

    /**
     * 是否重复点击：与上次点击间隔小于 interval 毫秒返回 true
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        // With an interval of 500, clicks at 1000 and 1300 ms return false and then true. The true
        // case doesn't update lastClickTime, so a third click at 1600 is measured from 1000 and
        // returns false.
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
