/*
 * Login dialog that shows one login or registration child view at a time inside mBaseChildView and
 * swaps it when the user taps a tab. initView registers with the default EventBus, restores the
 * saved agreement checkbox, sizes the layout from the ConnectSDK policy check, then picks the
 * first child: quick registration when no saved login info is found, account login otherwise.
 * LoginEvent code 1 closes the dialog and code 2 falls back to phone login. The subscription is
 * removed in both dismiss and onDestroy.
 */
package com.dravilix.sdk.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.mobile.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.login.LoginByAccountView;
import com.dravilix.sdk.login.LoginByPhoneNunView;
import com.dravilix.sdk.login.RegisterQuickView;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout mBaseChildView;
    private TextView mAccountLogin;
    private TextView mPhoneLogin;
    private TextView mQuickRegister;
    private TextView dravilix_tv_accept_agreement;
    private TextView dravilix_tv_yinsixieyi;
    private TextView dravilix_tv_version_code;
    private CheckBox dravilix_cb_accept_agreement;
    private RelativeLayout dravilix_relativelayout_xieyi_checkbox;
    private LinearLayout dravilix_linearlayout_logincontrol;
    private LinearLayout dravilix_linearlayout_login_tpye;
    private final String MSGLOGIN = "短信登录";
    private final String CDEOLOGIN = "手机登录";

    /**
     * An empty public constructor lets the framework recreate this fragment.
     */
    public LoginDialog() {
    }

    @Override
    public void onClick(View v) {

        // The two agreement links open web pages: the user agreement from APP_DOMAIN and the
        // privacy policy from the policy check's URL. Neither one touches the child view.
        if (v == dravilix_tv_accept_agreement) {
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", BaseService.APP_DOMAIN + "/yonghu.html"));
        } else if (v == dravilix_tv_yinsixieyi) {
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", ConnectSDK.getInstance().getPoliceCheck().getYsurl()));
        } else {
            // The container is cleared before each show method adds a view, so only one child is
            // ever present.
            mBaseChildView.removeAllViews();
            if (v == mPhoneLogin) {
                // Unlike the account path, this path leaves the phone tab's label as it is.
                setPhoneLoginType();
            } else if (v == mAccountLogin) {
                showAccountLoginView();
            } else if (v == mQuickRegister) {
                showRegisterQuickView();
            }
        }

    }

    /**
     * Resets the phone tab label to 手机登录 and shows the account and password view.
     */
    private void showAccountLoginView() {
        mPhoneLogin.setText("手机登录");
        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext);
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    private void showLoginView() {
        LogUtil.i("login showview oncreat");
        // Saved login info is read from the SD card; a null or empty result means no account is
        // stored, so registration is offered first.
        if (LoginInfoUtils.getLoginInfoFormSDCard() == null || LoginInfoUtils.getLoginInfoFormSDCard().size() <= 0) {
            showRegisterQuickView();

        } else {
            showAccountLoginView();
        }
    }

    private void setPhoneLoginType() {
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    private void showPhoneLoginView() {
        mPhoneLogin.setText("手机登录");
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    private void showRegisterQuickView() {
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * Each child fills the container's width and takes only the height it needs.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Unregisters on dismiss as well as in onDestroy, so login events stop reaching this dialog as
     * soon as it is closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each LoginEvent; code 1 closes the dialog, code 2 shows the
     * SIM and SMS permission hint and swaps in the phone login view, and any other code is
     * ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());

        }
    }


    @Override
    public String getLayoutId() {
        return "dravilix_login_child";
    }

    @Override
    public void initView(View view) {
        // Registers before any child view exists, so a LoginEvent raised by a child is always
        // received.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_linearlayout_logincontrol"));
        mPhoneLogin = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_phonelogin"));
        mAccountLogin = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_alreadyaccount"));
        dravilix_tv_accept_agreement = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_accept_agreement"));
        dravilix_tv_yinsixieyi = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_yinsixieyi"));
        mQuickRegister = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_registeraccount"));
        dravilix_tv_version_code = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_version_code"));
        dravilix_relativelayout_xieyi_checkbox = (RelativeLayout) view.findViewById(Utils.addRInfo("id", "dravilix_relativelayout_xieyi_checkbox"));
        dravilix_linearlayout_login_tpye = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_linearlayout_login_tpye"));
        dravilix_cb_accept_agreement = (CheckBox) view.findViewById(Utils.addRInfo("id", "dravilix_cb_accept_agreement"));
        // The listener is attached before setChecked, so restoring a stored true writes that same
        // value back; with nothing stored the box stays unchecked.
        dravilix_cb_accept_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(getActivity(), "IS_AGREE_YINSIXIEYI", isChecked);
            }
        });
        dravilix_cb_accept_agreement.setChecked((Boolean) SPUtils.get(getActivity(), "IS_AGREE_YINSIXIEYI", false));


        // When the policy check is missing or its init is 0, the checkbox row is hidden and the
        // freed space goes to the container (65%) and the login type row (15%). Otherwise the
        // checkbox shows, the container gets 60% and the type row keeps its layout value.
        if (ConnectSDK.getInstance().getPoliceCheck() != null) {
            if (ConnectSDK.getInstance().getPoliceCheck().getInit() == 0) {
                dravilix_relativelayout_xieyi_checkbox.setVisibility(View.GONE);
                setHeightPercent(mBaseChildView, 0.65f);
                setHeightPercent(dravilix_linearlayout_login_tpye, 0.15f);
            } else {
                dravilix_relativelayout_xieyi_checkbox.setVisibility(View.VISIBLE);
                setHeightPercent(mBaseChildView, 0.6f);
            }
        } else {
            dravilix_relativelayout_xieyi_checkbox.setVisibility(View.GONE);
            setHeightPercent(mBaseChildView, 0.65f);
            setHeightPercent(dravilix_linearlayout_login_tpye, 0.15f);
        }
        // The null check lets a layout without a version label still open.
        if (dravilix_tv_version_code != null) {
            dravilix_tv_version_code.setText("v1.1.8");
        }

        // Taps outside the dialog do not close it; it closes only through dismiss, for example on
        // a successful login event.
        getDialog().setCanceledOnTouchOutside(false);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        dravilix_tv_yinsixieyi.setOnClickListener(this);
        dravilix_tv_accept_agreement.setOnClickListener(this);
        // Runs last, because the show methods need mBaseChildView and mPhoneLogin to be set
        // already.
        showLoginView();
    }


    /**
     * The view's parent must be a PercentRelativeLayout, otherwise the cast to its LayoutParams
     * fails; the new percentage takes effect on the next layout pass, which requestLayout
     * triggers.
     */
    public static void setHeightPercent(View view, float percentHeight) {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        info.heightPercent = percentHeight;

        // relayout with the new height percent
        view.requestLayout();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("LoginDialog onDestroyView:" + e.getMessage());
        }
    }
}
