/*
 * Public entry point that a game calls for SDK setup, login, logout, exit, payment, role-data
 * reporting and Activity lifecycle events. Most methods guard against a null Activity and then
 * forward to the ConnectSDK singleton, while login state is read back from
 * SDK.getInstance().getSDKUser(). Role data is also posted to the reporting URL through
 * SDKHttpUtils, and the float view is hidden on pause and shown again on resume. The
 * onFirstActivity* methods must run in order, create before new-intent or resume, because
 * onFirstActivityCreate sets mIsMoreAct, which the other two check before calling YSDKApi.
 */
package com.dravilix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.UserExtraData;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.fragmentdialog.ExitDiglogFragment;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.widget.ControlCenter;

import java.util.List;

public class API {

    /**
     * Created lazily by getInstance on first use and then shared by every caller.
     */
    private static API mInstance = null;
    /**
     * Set by onFirstActivityCreate from the YF_CHANNELID metadata; when false, the YSDKApi
     * forwarding in the onFirstActivity* methods is skipped.
     */
    public boolean mIsMoreAct = false;
    /**
     * The first launcher Activity handed to YSDKApi.onCreate; a later, different Activity arriving
     * in onFirstActivityCreate is finished instead of becoming the new first one.
     */
    public static Activity mFirstActivity = null;

    private API() {
    }

    public static API getInstance() {
        if (mInstance == null) mInstance = new API();
        return mInstance;
    }

    public void initSDK(Activity activity, SDKCallBack listener) {
        if (activity == null) return;
        ConnectSDK.getInstance().initSDK(activity, listener);
    }

    public void login(Activity activity) {
        if (activity == null) return;
        // With no network the login request returns silently, so the caller gets no callback.
        if (!CommonUtils.isNetWorkAvailable(activity)) return;
        ConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        if (activity == null) return;
        ConnectSDK.getInstance().sdkLogout(activity);
    }

    public void setPermission(List<YfPermission> permission) {
        ConnectSDK.getInstance().setPermission(permission);
    }

    /**
     * Shows a confirmation dialog that reports to exitListener; the overload below without a
     * listener instead goes straight to ConnectSDK.sdkExit.
     */
    public void exit(Activity activity, ExitDiglogFragment.ExitListener exitListener) {
        if (activity == null) return;

        ExitDiglogFragment exitDiglogFragment = new ExitDiglogFragment(exitListener);
        exitDiglogFragment.show(activity.getFragmentManager(),"退出确认");
    }
    public void exit(Activity activity) {
        if (activity == null) return;
        ConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * Non-official channels get the data through UserPlugin first; then only dataType 0 to 5
     * inclusive is posted with role, server and user fields, where userid and uname become
     * "nologin" when no user is signed in. For example, dataType 6 posts nothing and only shows a
     * toast.
     */
    public void submitExtendData(Activity activity, UserExtraData extraData) {
        //非官网渠道时把数据交给渠道插件
        if (!ConnectSDK.getInstance().isOfficeWeb()) {
            UserPlugin.getInstance().submitExtraData(extraData);
        }
        //数据上报逻辑
        if (extraData.getDataType() >= 0 && extraData.getDataType() <= 5) {
            //上报
            SDKHttpUtils.getInstance()
                    .post()
                    .url(BaseService.BASE_DATAUP_URL)
                    .addParams("dataType", extraData.getDataType() + "")
                    .addParams("serverID", extraData.getServerID())
                    .addParams("serverName", extraData.getServerName())
                    .addParams("roleID", extraData.getRoleID())
                    .addParams("roleName", extraData.getRoleName())
                    .addParams("roleLevel", extraData.getRoleLevel())
                    .addParams("moneyNum", extraData.getMoneyNum())
                    .addParams("userid", SDK.getInstance().getSDKUser() == null ? "nologin" : SDK.getInstance()
                            .getSDKUser().getUserID() + "")
                    .addParams("uname", SDK.getInstance().getSDKUser() == null ? "nologin" : SDK.getInstance()
                            .getSDKUser().getUsername() + "")
                    .build()
                    .execute();
        } else {
            ToastUtils.toastShow(activity, "error datatype:" + extraData.getDataType() + "!上报数据datatype不能大于5也不能小于0");
        }
    }

    /**
     * An order with price 0 is dropped without a callback, and every accepted order is sent with
     * buy count 1 and coin count 100, replacing whatever values the caller set.
     */
    public void pay(Activity activity, PayParams params) {
        if (activity == null || params == null || params.getPrice() == 0) return;
        params.setBuyNum(1);
        params.setCoinNum(100);
        Log.i("dravilix", "sdk now to do yxpay");
        ConnectSDK.getInstance().sdkPay(activity, params);
    }

    public void setScreenOrientation(int direction) {
        ControlCenter.getInstance().setScreenOrientation(direction);
    }

    /**
     * 返回用户uid
     */
    public String getUid() {
        if (SDK.getInstance().getSDKUser() == null ||
                ("" + SDK.getInstance().getSDKUser().getUserID()).equals("0") ||
                ("" + SDK.getInstance().getSDKUser().getUserID()) == null) {
            return "";
        } else {
            return "" + SDK.getInstance().getSDKUser().getUserID();
        }
    }

    /**
     * 返回用户tokenId
     */
    public String getTokenId() {
        if (SDK.getInstance().getSDKUser() == null ||
                SDK.getInstance().getSDKUser().getToken() == null ||
                TextUtils.isEmpty(SDK.getInstance().getSDKUser().getToken())) {
            return "";
        } else {
            return SDK.getInstance().getSDKUser().getToken();
        }
    }

    /**
     * The no-argument lifecycle overloads do nothing; only the overloads that take an Activity
     * reach ConnectSDK.
     */
    public void onStart() {

    }

    public void onStart(Activity activity) {
        ConnectSDK.getInstance().onStart(activity);
    }

    /**
     * Only channel 6 turns on YSDKApi handling; when a different Activity arrives after the first,
     * it passes its intent to YSDKApi and finishes itself, so a single first Activity stays
     * registered.
     */
    public void onFirstActivityCreate(Activity activity) {
        if (activity == null) Log.e("dravilix", "onLauncherCreate：submitExtendData; activity is null");
        if (CommonUtils.getIntFromMateData(activity, "YF_CHANNELID") == 6) {
            mIsMoreAct = true;
        } else {
            mIsMoreAct = false;
        }
        if (mIsMoreAct) {
            if (mFirstActivity != null && !mFirstActivity.equals(activity)) {
                Log.e("dravilix", "splash finish");
                YSDKApi.handleIntent(activity.getIntent());
                activity.finish();
            } else {
                Log.i("dravilix", "ysdkonCreate+handleIntent");
                YSDKApi.onCreate(activity);
                YSDKApi.handleIntent(activity.getIntent());
                mFirstActivity = activity;
            }
        }
    }

    public void onFirstActivityNewIntent(Intent newIntent) {
        if (mIsMoreAct) {
            Log.i("dravilix", "ysdkOnLauncherNewIntent");
            YSDKApi.handleIntent(newIntent);
        }
    }

    public void onFirstActivityResume(Activity activity) {
        if (activity == null) {
            Log.e("dravilix", "onLauncherResume：submitExtendData; activity is null");
        } else if (mIsMoreAct) {
            Log.i("dravilix", "ysdkOnLauncherResume");
            YSDKApi.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        FloatView.getInstance().ondismiss();
        ConnectSDK.getInstance().onPause(activity);
    }

    /**
     * The float view is brought back only when a user is signed in, matching onPause, which always
     * dismisses it.
     */
    public void onResume(Activity activity) {
        if (SDK.getInstance().getSDKUser() != null) {
            FloatView.getInstance().resumePop();
        }
        Log.e("dravilix", "api onresume");
        ConnectSDK.getInstance().onResume(activity);
    }

    public void onStop() {

    }

    public void onStop(Activity activity) {
        ConnectSDK.getInstance().onStop(activity);
    }

    public void onRestart() {

    }

    public void onDestroy(Activity activity) {
        ConnectSDK.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        ConnectSDK.getInstance().onRestart(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ConnectSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent newIntent) {

    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        ConnectSDK.getInstance().onNewIntent(activity, newIntent);
    }

    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        ConnectSDK.getInstance().onRequestPermissionsResult(reqCode, permissions, grantResults);
    }

    /**
     * 竖屏
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0x0;
    /**
     * 横屏
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0x1;
    /**
     * 自动旋转屏幕
     */
    public static final int SCREEN_ORIENTATION_AUTO = 0x2;
}
