/*
 * Runs a password-recovery flow of two requests followed by a second dialog. The get-code button
 * posts the account and phone to "getpwd_mobile_code"; on success the button starts its countdown
 * and the returned session id is stored. The confirm button then posts account, phone, code and
 * that session id to "getpwd_mobile_check". On success it opens SetPsdDialog, whose callback
 * closes this dialog once the new password is accepted. The stored session id links the two
 * requests, so the code must be fetched before the check.
 */
package com.dravilix.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.sdk.dialog.callback.ChangePsdCallBack;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.CountDownTimerButton;
import com.dravilix.sdk.widget.CustomEditText;

/**
 * @Description: 忘记密码弹窗
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText dravilix_input_account;
    @SuppressWarnings("unused")
    private TextView dravilix_tv_top_title;
    private CustomEditText dravilix_input_phone;
    private CustomEditText dravilix_et_input_code;
    private CountDownTimerButton dravilix_btn_get_code;
    private Button dravilix_btn_bind_phone;
    private ImageView dravilix_iv_close_dia;
    /**
     * Session id taken from the code request's reply. It is null until that request succeeds, and
     * it is passed to both the check request and SetPsdDialog.
     */
    private String sessionid;

    public ForgetPsdDialog() {
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        dravilix_input_account = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_input_account"));
        dravilix_input_phone = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_input_phone"));
        dravilix_et_input_code = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_et_input_code"));
        dravilix_btn_get_code = (CountDownTimerButton) view.findViewById(Utils.addRInfo("id", "dravilix_btn_get_code"));
        dravilix_btn_get_code.setOnClickListener(this);

        dravilix_btn_bind_phone = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_bind_phone"));
        dravilix_btn_bind_phone.setOnClickListener(this);

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void onClick(View view) {
        // The checks run in order and stop at the first empty field, so only one toast appears.
        // Emptiness is tested on the untrimmed text, so an entry of only spaces passes and is then
        // sent as an empty string after trim.
        if (dravilix_btn_get_code == view) {
            if (TextUtils.isEmpty(dravilix_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(dravilix_input_account.getText().toString().trim(), dravilix_input_phone.getText().toString().trim());
        }

        // Same checks as the code button, plus the code field. toChangePsd reads all three values
        // again from the fields rather than taking them as arguments.
        if (dravilix_btn_bind_phone == view) {
            if (TextUtils.isEmpty(dravilix_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(dravilix_et_input_code.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            toChangePsd();
        }

        // The three branches are separate ifs, but a view can equal only one of these fields, so
        // at most one runs.
        if (view == dravilix_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd() {
        // A progress dialog shows while checking. An error reply only toasts, leaving this dialog
        // open with its fields intact for another attempt.
        SDKHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_check")
                .addParams("uname", dravilix_input_account.getText().toString().trim())
                .addParams("code", dravilix_et_input_code.getText().toString().trim())
                .addParams("phone", dravilix_input_phone.getText().toString().trim())
                .addParams("phpsessid", sessionid).isShowprogressDia(true, mContext).build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onNext(BaseData t) {
                        actChangePsd();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void actChangePsd() {
        // The trimmed account and the stored session id are handed to the new dialog. Its success
        // callback is the only path here that closes this dialog after a successful check.
        SetPsdDialog setPsdDialog = new SetPsdDialog(dravilix_input_account.getText().toString().trim(), sessionid,
                new ChangePsdCallBack() {
                    @Override
                    public void changePsdSucceed() {
                        ForgetPsdDialog.this.dismiss();
                    }
                });
        // Shown through the same fragment manager as this dialog, which stays open underneath
        // until the callback fires.
        setPsdDialog.show(getFragmentManager(), "SetPsdDialog");

    }

    /**
     * @Description: 获取验证码
     * @param account
     * @param phone
     *            void
     */
    private void toGetCode(String account, String phone) {
        SDKHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_code").addParams("uname", account)
                .addParams("phone", phone).isShowprogressDia(true, mContext, "正在获取验证码...").build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int ret, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(BaseData t) {
                        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the timer idle.
                        dravilix_btn_get_code.startTimer();
                        // Overwritten on every successful send, so the check always uses the
                        // session from the latest code request.
                        sessionid = t.getSessionid();
                    }
                });
    }

}
