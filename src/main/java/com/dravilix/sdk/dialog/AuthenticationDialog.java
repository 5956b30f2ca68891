/*
 * Real-name submission form with a name field and an ID-number field. Submit checks that both
 * fields are filled, then posts a "setFcm" request carrying the session user name and both trimmed
 * values. On success, the session's fcm is set to "1", an AuthenticationEvent is posted on
 * EventBus, the optional listener gets onSuccess, CommonUtils.stopTimer is called and the dialog
 * closes. Closing the dialog reports onFail to the listener, and the contact link opens the
 * customer-services dialog.
 */
package com.dravilix.sdk.dialog;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.mobile.eventbus.AuthenticationEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText dravilix_et_authentication;
    private CustomEditText dravilix_et_input_id;
    private TextView dravilix_tv_top_title;
    private TextView dravilix_authenticate_lianxikefu;
    private ImageView dravilix_iv_close_dia;
    private Button dravilix_btn_submit;
    /**
     * Optional. AuthenticationNoticeDialog sets it before showing this form, and it stays null
     * when AccountDialog opens the form.
     */
    private AuthenticationListener authenticationListener;

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override

    public String getLayoutId() {
        return "dravilix_dialog_authentication";
    }

    @Override
    public void initView(View view) {

        dravilix_iv_close_dia = view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_et_authentication = view.findViewById(Utils.addRInfo("id", "dravilix_et_authentication"));
        dravilix_et_input_id = view.findViewById(Utils.addRInfo("id", "dravilix_et_input_id"));
        dravilix_btn_submit = view.findViewById(Utils.addRInfo("id", "dravilix_btn_submit"));
        dravilix_btn_submit.setOnClickListener(this);
        dravilix_tv_top_title = view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_authenticate_lianxikefu = view.findViewById(Utils.addRInfo("id", "dravilix_authenticate_lianxikefu"));
        // setFlags replaces all of the paint's flags with underline alone, which clears
        // anti-aliasing. The next line turns anti-aliasing back on.
        dravilix_authenticate_lianxikefu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        dravilix_authenticate_lianxikefu.getPaint().setAntiAlias(true);//抗锯齿
        dravilix_authenticate_lianxikefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing without submitting counts as a failure for the listener.
        if (v == dravilix_iv_close_dia) {//关闭
            if (authenticationListener != null) {
                authenticationListener.onFail();
            }
            dismiss();
        } else if (v == dravilix_btn_submit) {//确定
            // The name field is checked before the ID field, and each empty field shows its own
            // hint as a toast. Only truly empty text is blocked; the values are trimmed when they
            // are sent.
            if (TextUtils.isEmpty(dravilix_et_authentication.getText())) {
                Toast.makeText(getActivity(), dravilix_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(dravilix_et_input_id.getText())) {
                Toast.makeText(getActivity(), dravilix_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                // isShowprogressDia(true, mContext) asks the request builder to show a progress
                // dialog while the request runs.
                SDKHttpUtils.getInstance().postBASE_URL().addDo("setFcm").addParams("uname", BaseInfo
                        .gSessionObj.getUname()).isShowprogressDia(true, mContext).addParams("idcard", dravilix_et_input_id
                        .getText().toString().trim()).addParams("truename", dravilix_et_authentication.getText().toString()
                        .trim()).build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData t) {
                        // The session is updated before the event is posted, so AccountDialog's
                        // handler reads "1" and hides its registration entry.
                        BaseInfo.gSessionObj.setFcm("1");
                        EventBus.getDefault().post(new AuthenticationEvent());
                        Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                        if (authenticationListener != null) {
                            authenticationListener.onSuccess();
                        }
                        CommonUtils.stopTimer();
                        dismiss();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // On error only a toast appears. The form stays open for another try, and
                        // the listener is not called.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else if (v == dravilix_authenticate_lianxikefu) {
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(getFragmentManager(), "ContactCustomerServicesDialog");
        }
    }

    /**
     * onSuccess fires after the server accepts a submission. onFail fires when this form is
     * closed, and AuthenticationNoticeDialog also calls it when its own prompt is dismissed.
     */
    public interface AuthenticationListener {
        void onSuccess();

        void onFail();
    }
}
