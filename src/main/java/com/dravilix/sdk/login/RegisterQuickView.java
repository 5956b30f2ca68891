/*
 * Shows a one-tap registration form. On construction and on each tap of the refresh image,
 * get_reg_user fetches an account name and password from the server and writes them into the two
 * fields. The register button, behind the same policy and agreement check, posts the trimmed field
 * values with action reg; success reports the registration and hands the credentials to
 * ControlCenter. A checkbox switches the password between plain and masked text, and a text
 * watcher filters what is typed into the password field.
 */
package com.dravilix.sdk.login;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.FastRegResult;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: RegisterQuickView
 * @Description: 一键注册
 */
public class RegisterQuickView extends FrameLayout {
    private View mView;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private Activity mActivity;
    private CheckBox dravilix_cb_account_login_hide_show;

    // 刷新图片
    private ImageView iv_login_refurbish;


    /**
     * 功能：初始化
     */
    public RegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, Utils.addRInfo("layout", "dravilix_register_quick"), this);
        // Here inflate runs before mActivity is set, the reverse of the other constructor; both
        // orders work because initView and initData come after both.
        mActivity = context;
        initView();
        // initData must follow initView, since its callback writes into the two EditText fields
        // that initView looks up.
        initData();
    }

    /**
     * 功能：初始化
     */
    public RegisterQuickView(Activity context) {
        super(context);
        mActivity = context;
        mView = inflate(context, Utils.addRInfo("layout", "dravilix_register_quick"), this);
        initView();
        initData();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {
        // getContext() is the Activity passed to the constructor, the same object as mActivity.
        LoadingDialog.showDialogForLoading(getContext(), "账号获取中", true);

        // server_id and reg_type are fixed at "1", the same values initRegister sends.
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .addParams("cplaceid", "cplaceid")
                .addParams("appid", BaseInfo.gAppId)
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {

                    @Override
                    protected void onNext(FastRegResult t) {
                        // Success overwrites both fields, so any edits the user made are replaced
                        // by the new pair.
                        LoadingDialog.cancelDialogForLoading();
                        LogUtil.i(t.toString());
                        mEtaccount_login_account.setText(t.getUname());
                        mEtAccountLoginPassword.setText(t.getPwd());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, msg);
                    }
                });
    }

    private void initView() {
        mEtaccount_login_account = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_reg"));

        // The account and password come from the fields at tap time, so edits made after the fetch
        // are what gets registered.
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                //判断是否显示政策认证界面
                if(ConnectSDK.getInstance().getPoliceCheck() != null && ConnectSDK.getInstance().getPoliceCheck().getInit() == 1 &&
                        !(Boolean) SPUtils.get(mActivity,"IS_AGREE_YINSIXIEYI",false)) {
                    ToastUtils.toastShow(mActivity, "请先认真阅读并同意用户协议和隐私协议");
                }else{
                    initRegister();
                }

            }
        });

        // 图片刷新
        iv_login_refurbish = (ImageView) mView.findViewById(Utils.addRInfo("id", "iv_login_refurbish"));
        // Each tap starts a new request with its own loading dialog; if several are in flight, the
        // fields end with whichever response arrives last.
        iv_login_refurbish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // 显示隐藏
        dravilix_cb_account_login_hide_show = (CheckBox) mView
                .findViewById(Utils.addRInfo("id", "dravilix_cb_account_login_hide_show"));
        dravilix_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示成纯文本
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏变成密码
                    mEtAccountLoginPassword
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor at the end of the password after the mode switch.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
        // Sets the initial state to checked, the plain-text mode of the listener above, so the
        // fetched password is readable.
        dravilix_cb_account_login_hide_show.setChecked(true);

        // Must follow the lookup of mEtAccountLoginPassword, which the watcher is added to.
        initListener();

    }

    private void initListener() {
        mEtAccountLoginPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Characters in the range U+4E00 to U+9FA5 (CJK unified ideographs) are not kept
                // in the password. On the first match, that character is removed. setText fires
                // this watcher again, so removal repeats until no character in that range remains.
                String txt = s.toString();
                // Example: for a four-character text with an ideograph at index 2, the loop
                // matches at i = 2 and setText gets characters 0, 1 and 3; the next call finds no
                // match and changes nothing.
                char[] stringArr = txt.toCharArray();
                for (int i = 0; i < stringArr.length; i++) {
                    String value = String.valueOf(stringArr[i]);
                    // matches() on a one-character string tests that single character against the
                    // range.
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                    Matcher m = p.matcher(value);
                    if (m.matches()) {
                        // setText re-enters this watcher before returning, so the break keeps the
                        // loop from going on over the old array and index.
                        mEtAccountLoginPassword.setText(txt.substring(0, i) + txt.substring(i + 1));

                        // The cursor goes to the end after each removal, wherever the removed
                        // character was.
                        mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.getText().toString().length());
                        break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void initRegister() {
        // isEmpty tests the raw text while the values sent are trimmed, so a field holding only
        // spaces passes here and is sent as an empty string.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
        } else {

            // A progress dialog is requested through the builder here rather than through
            // LoadingDialog as in initData.
            SDKHttpUtils.getInstance().postBASE_URL()
                    .addDo("reg")
                    .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                    .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                    .addParams("cplaceid","")
                    .addParams("server_id", "1")
                    .addParams("reg_type", "1")
                    .isShowprogressDia(true, mActivity)
                    .build()
                    .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {

                        @Override
                        protected void onNext(FastRegResult t) {
                            // On success the registration is reported first, then the account and
                            // password from the fields, trimmed as they were registered, are passed
                            // to ControlCenter.
                            LogReportUtils.getDefault().onRegisterSuccReport(mActivity);
                            ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(),
                                    mEtAccountLoginPassword.getText().toString().trim(), true, "1");
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            // Errors only show a toast; both fields keep their values, so pressing
                            // the button again resends the same pair.
                            ToastUtils.toastShow(getContext(), msg);
                        }
                    });
        }
    }

}
