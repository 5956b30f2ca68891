/*
 * Finishes a login by showing a welcome toast and the float view, then applies real-name
 * authentication and play-time rules from the session object before telling ConnectSDK the auth
 * result. Server logins come from startAutoLogin or from the saved-account path in initAutoLogin,
 * and both store the response in BaseInfo.gSessionObj before calling startFloatViewService, which
 * must run after that assignment. startFloatViewService may first show an agreement dialog and
 * continues only on its right button. The manual path, login, reuses a single LoginDialog that
 * showFloatView later dismisses.
 */
package com.dravilix.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.dialog.LoginDialog;
import com.dravilix.sdk.dialog.RegisterQuickDialog;
import com.dravilix.sdk.dialog.SwiAccountLoadingDialog;
import com.dravilix.sdk.dialog.ZuixinXieyiDialog;
import com.dravilix.sdk.dialog.callback.SwiAccountCallBack;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;

import java.util.Calendar;

public class LoginControl {

    /**
     * The device, agent and site IDs are refreshed on every showFloatView call and are not read
     * anywhere else in this class.
     */
    private String mDeviceId;
    private String mAgentId;
    private String mSiteId;
    private static final String TAG = "LoginControl";
    /**
     * Kept across calls so that login reuses one dialog instance and showFloatView can dismiss it
     * once login succeeds.
     */
    private DialogFragment loginDialog;
    private static LoginControl mLoginControl = null;

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    private LoginControl() {
    }

    /**
     * When the police check reports init 1, the flow waits on a non-cancelable agreement dialog
     * and continues only from the right button, because the left button handler is empty;
     * otherwise it goes straight on.
     */
    public void startFloatViewService(final Activity activity, final String account, final String password, final String channelId) {
        if (ConnectSDK.getInstance().getPoliceCheck() != null && ConnectSDK.getInstance().getPoliceCheck().getInit() == 1) {
            ZuixinXieyiDialog agreementDialog = new ZuixinXieyiDialog();
            agreementDialog.setOnButtonClickListener(new ZuixinXieyiDialog.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                    showFloatView(activity, account, password, channelId);

                }
            });
            agreementDialog.setCancelable(false);
            agreementDialog.show(SDK.getInstance().getContext().getFragmentManager(), "TemporaryAgreementDialog");

        } else {
            showFloatView(activity, account, password, channelId);

        }

    }

    private void showFloatView(final Activity activity, final String account, final String password, final String channelId) {
        mAgentId = CommonUtils.getAgentId(activity);
        mSiteId = CommonUtils.getSiteId(activity);
        LogReportUtils.getDefault().onEventReport("");
        Log.i("dravilix", "mAgentId = " + mAgentId);
        Log.i("dravilix", "mSiteId = " + mSiteId);
        mDeviceId = CommonUtils.getDeviceParams(activity);
        LoadingDialog.cancelDialogForLoading();
        // Clears the loading spinner and the login dialog before the welcome toast is shown.
        if (loginDialog != null) loginDialog.dismiss();

        // Credentials are written to the SD card only when both account and password are non-empty
        // and the channel ID is "1".
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            Log.e("dravilix", "no save ac");
            if (channelId.equals("1")) {
                LoginInfoUtils.addLoginInfoToSDCard(activity, account, password);
            }
        }
        FloatView.getInstance().startFloatView(activity);

        // The welcome message reuses the account-switch loading layout as a custom Toast view
        // shown at the top of the screen.
        View loadingview = LayoutInflater.from(activity).inflate(Utils.addRInfo("layout", "dravilix_dialog_swiaccountloading"), null);
        TextView dravilix_tv_loading_text = (TextView) loadingview.findViewById(Utils.addRInfo("id", "dravilix_tv_loading_text"));

        dravilix_tv_loading_text.setText("亲爱的" + account + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(loadingview);
        toast.show();
        // On_auth 1 with fcm "0" reports the auth result at once and starts or stops the play
        // timer depending on the dialog outcome. On_auth 2 with fcm "0" reports it only on success
        // and logs out on failure. Every other combination reports it directly.
        if (BaseInfo.gSessionObj.getOn_auth() == 1) {
            if (BaseInfo.gSessionObj.getFcm().equals("0")) {
                Calendar calendar = Calendar.getInstance();
                // The key is built from year, month and day; Calendar.MONTH counts from zero,
                // hence the +1.
                String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
                Object savedDate = SPUtils.get(SDK.getInstance().getContext(), "dravilix_date" + BaseInfo.gSessionObj.getUname(), "");
                // Minutes played are counted only for the stored date; when the stored day matches
                // today and the count has reached YF_MAXGAMETIME, the timer starts and the method
                // returns without showing the auth dialog or reporting an auth result.
                if (savedDate.equals(date)) {
                    int cnt = (int) SPUtils.get(SDK.getInstance().getContext(), BaseInfo.gSessionObj.getUname(), 0);
                    Log.e("dravilix", "当天，该账号已游戏" + cnt + "分钟");
                    if (cnt >= Constants.YF_MAXGAMETIME) {
                        CommonUtils.beginTimer(SDK.getInstance().getContext());
                        return;
                    }
                }
                ControlCenter.getInstance().authentication(true, false, new AuthenticationDialog.AuthenticationListener() {
                    @Override
                    public void onSuccess() {
                        ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                        CommonUtils.stopTimer();
                    }

                    @Override
                    public void onFail() {
                        Log.e("dravilix", "未认证，开始计时");
                        ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                        CommonUtils.beginTimer(SDK.getInstance().getContext());
                    }
                });
                // Runs right after the dialog is requested, so in this branch the game is told the
                // auth result whatever the user later picks.
                ConnectSDK.getInstance().yxOnAuthResult();

            } else {
                CommonUtils.stopTimer();
                ConnectSDK.getInstance().yxOnAuthResult();
            }
        } else if (BaseInfo.gSessionObj.getOn_auth() == 2) {
            if (BaseInfo.gSessionObj.getFcm().equals("0")) {
                ControlCenter.getInstance().authentication(false, false, new AuthenticationDialog.AuthenticationListener() {
                    @Override
                    public void onSuccess() {
                        ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                        ConnectSDK.getInstance().yxOnAuthResult();

                    }

                    @Override
                    public void onFail() {
                        ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                        API.getInstance().logout(activity);
                    }
                });
            } else {
                ConnectSDK.getInstance().yxOnAuthResult();
            }
        } else {
            ConnectSDK.getInstance().yxOnAuthResult();
        }

    }

    /**
     * A password of exactly 32 characters is sent as type "2", any other length as type "1"; for
     * example, an 8-character password gives type "1". A null password throws inside the try
     * block, so only a stack trace is printed and no request is sent.
     */
    public void startAutoLogin(final Context context, final String account, final String password, final boolean isInput, final String channelId) {
        try {
            int type = password.length() == 32 ? 2 : 1;
            SDKHttpUtils.getInstance().postBASE_URL().addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("type", type + "")
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn results) {
                    // The session is stored before anything else, because showFloatView reads
                    // gSessionObj for its auth checks.
                    BaseInfo.gSessionObj = results;
                    // Only input-driven logins outside channel "2" go on to the float view and the
                    // quick-register dialog; context must be an Activity here because of the cast.
                    if (isInput && !BaseInfo.gChannelId.equals("2")) {
                        LoginControl.this.startFloatViewService((Activity) context, account, password, channelId);
                        RegisterQuickDialog.startDialog(SDK.getInstance().getContext(), account, password);
                    }
                }

                @Override
                protected void onError(int ret, String msg) {
                    LoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(BaseInfo.gApplicaitonContext, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Destroys any float view first, so it does not stay on screen above the login dialog. The
     * cached dialog is added under the tag "logindialog" only when it is not already added,
     * visible or being removed; otherwise it is shown again. commitAllowingStateLoss lets this
     * work even after the Activity has saved its state.
     */
    public void login(Activity activity, String channelId) {
        FloatView.getInstance().onDestroyFloatView();
        FragmentManager fm = activity.getFragmentManager();
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
        }

        if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
            fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(loginDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Shows a loading dialog with the saved account name. If it times out without a switch, the
     * saved account and password are used to log in with the same type rule as startAutoLogin;
     * choosing to switch account destroys the float view and opens the manual login dialog.
     */
    public void initAutoLogin(final Activity activity, final String channelId) {
        final SwiAccountLoadingDialog swiAccountLoadingDialog = new SwiAccountLoadingDialog();
        swiAccountLoadingDialog.setSwiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                final String uname = Utils.getStringKeyForValue(activity, "dravilix_account");
                final String psd = Utils.getStringKeyForValue(activity, "dravilix_password");
                int type = psd.length() == 32 ? 2 : 1;
                SDKHttpUtils.getInstance().postBASE_URL().addDo("login")
                        .addParams("uname", uname)
                        .addParams("pwd", psd)
                        .addParams("type", type + "")
                        .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        BaseInfo.gSessionObj = results;
                        LoginControl.getInstance().startFloatViewService(activity, uname, psd,channelId);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(activity, msg);
                    }
                });
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                login(activity, channelId);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("name", Utils.getStringKeyForValue(activity, "dravilix_account"));
        swiAccountLoadingDialog.setArguments(bundle);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // The fragment is tagged with the Activity's simple class name.
        ft.add(swiAccountLoadingDialog, activity.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }
}
