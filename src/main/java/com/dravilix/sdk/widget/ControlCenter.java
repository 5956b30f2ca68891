/*
 * Process-wide singleton that fronts SDK features: login state and token, payment, orientation,
 * auto-login, deeplinks and the authentication notice. The login queries read the current user
 * from SDK.getInstance() and treat a missing user or a user ID of 0 as logged out. The pay and
 * authentication dialogs are held in fields so a later call can replace or dismiss them.
 * Orientation is only stored in the static BaseInfo.screenOrientation for other code to read.
 */
package com.dravilix.sdk.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.API;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.dialog.AuthenticationNoticeDialog;
import com.dravilix.sdk.dialog.PayDialog;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.LogUtil;

public class ControlCenter {
    private static ControlCenter instance;
    private PayDialog payDialog;
    private static final String TAG = "ControlCenter";
    private Activity mActivity;

    private AuthenticationNoticeDialog authenticationNoticeDialog;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    private boolean isContinue=true;


    /**
     * 30*60*1000 = 1,800,000 ms, the delay before a deeplink's message 1 is sent.
     */
    private int showDeeplinkFloatTime=30*60*1000; // 30分钟
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public boolean isLogin(Context context) {
        //是否登录
        String userId=SDK.getInstance().getSDKUser()==null||SDK.getInstance().getSDKUser().getUserID()==0?"":""+SDK.getInstance().getSDKUser().getUserID();
        if (TextUtils.isEmpty(userId)){
            return false;
        }
        return true;
    }

    public void pay(final Activity activity) {
        LogUtil.e("pay");

        // Missing pay parameters or a price of 0 end the flow at once with result 33, "pay
        // cancel".
        if (ConnectSDK.getInstance().getPayParams() == null || ConnectSDK.getInstance().getPayParams().getPrice() == 0) {
            SDK.getInstance().onResult(33, "pay cancel");
            return;
        }

        FragmentManager fm = activity.getFragmentManager();
        // The old reference is always dropped, so each call adds a fresh PayDialog.
        if (payDialog!=null){
            payDialog = null;
        }
        if (payDialog == null) {
            payDialog = new PayDialog();
        }
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            // Unlike commit, commitAllowingStateLoss does not throw after the activity has saved
            // its state.
            fm.beginTransaction().add(payDialog, "logindialog").commitAllowingStateLoss();

        }
    }

    /**
     * The sensor variants still allow both portrait or both landscape directions, and unknown
     * values keep SCREEN_ORIENTATION_SENSOR, the same as AUTO.
     */
    public void setScreenOrientation(int screenOrientation) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (screenOrientation) {
            case API.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case API.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case API.SCREEN_ORIENTATION_AUTO:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;

            default:
                break;
        }
        BaseInfo.screenOrientation = orientation;
    }

    public void autoLogin(Context context, String name, String pwd, boolean isCanGetLogPass, String deviceID) {
        LoginControl.getInstance().startAutoLogin(context,name,pwd,isCanGetLogPass,deviceID);
    }

    /**
     * The token is returned only when isLogin holds, so a user with ID 0 yields null.
     */
    public String getSessionId(Context context) {
        if (!isLogin(context)||SDK.getInstance().getSDKUser() == null) {
            return null;
        }
        return SDK.getInstance().getSDKUser().getToken();
    }

    public String getUserID(){
        // Only the SDK user is null-checked; the ID comes from BaseInfo.gSessionObj, which must
        // then be set.
        return SDK.getInstance().getSDKUser() == null?null:""+BaseInfo.gSessionObj.getUid();
    }

    public String getVersion() {
        //  returns version
        return "1.1.8";
    }


    public void registerSuccess(Context context, String name, String pwd,
                                boolean isCanGetLogPass, String deviceID) {
        autoLogin(context, name, pwd, isCanGetLogPass, deviceID);
    }

    /**
     * For a URI whose query has os=1 and type=1, message 0 is posted after 1000 ms and message 1
     * after showDeeplinkFloatTime.
     */
    public void setDeeplink(Intent intent) {

        Uri uri = intent.getData();
        if (uri != null) {
            LogUtil.i(uri.toString() + ":" + uri.getHost());

            try {
                // A missing or non-numeric os or type throws NumberFormatException, caught below,
                // so nothing is scheduled.
                int os=Integer.valueOf(uri.getQueryParameter("os"));
                int type=Integer.valueOf(uri.getQueryParameter("type"));
                LogUtil.i("dispatchUri"+"buffer:"+os+"type:"+type);

               if (os==1&&type==1){
                   popupHandler.sendEmptyMessageDelayed(0, 1000);
                   popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);

               }
            } catch (Exception e) {
                LogUtil.e("Uri Parse Error");
            }

        }
    }


    /**
     * Each call shows a new notice dialog, replacing the one closeAuthenticationNoticeDialog would
     * dismiss.
     */
    public void authentication(Boolean isCanClose, Boolean isTips_Pay, AuthenticationDialog.AuthenticationListener authenticationListener){
         authenticationNoticeDialog = new AuthenticationNoticeDialog();
         authenticationNoticeDialog.setAuthenticationListener(isCanClose,isTips_Pay, authenticationListener);
            authenticationNoticeDialog.show(SDK.getInstance().getContext().getFragmentManager(), "AuthenticationNoticeDialog");

    }
    public void closeAuthenticationNoticeDialog(){
        if (authenticationNoticeDialog!=null&&authenticationNoticeDialog.getDialog()!=null&&authenticationNoticeDialog.getDialog().isShowing()){
            // dismissAllowingStateLoss avoids the exception dismiss raises once state is saved.
            authenticationNoticeDialog.dismissAllowingStateLoss();
        }
    }
}
