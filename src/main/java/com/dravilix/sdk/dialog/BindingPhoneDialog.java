/*
 * Binds a phone number to the signed-in account in two server steps. The get-code button sends the
 * number to the bind_phone_code action and starts the button's countdown once the server accepts.
 * The bind button posts the entered code to bind_phone. Both requests carry the session user name
 * and the SDK user's token, and a successful bind may post an account upgrade event before
 * closing.
 */
package com.dravilix.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.CountDownTimerButton;
import com.dravilix.sdk.widget.CustomEditText;

/**
 * @describe描述 绑定手机号
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText dravilix_account_phone;
    private CustomEditText dravilix_et_input_code;
    private CountDownTimerButton dravilix_btn_get_code;
    private Button dravilix_btn_bind_phone;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        // Every view is found by the int that Utils.addRInfo returns for its name. If a name is
        // missing from the layout, the lookup yields null and the following setOnClickListener
        // call fails.
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        dravilix_account_phone = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_account_phone"));

        dravilix_et_input_code = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_et_input_code"));

        dravilix_btn_get_code = (CountDownTimerButton) view.findViewById(Utils.addRInfo(
                "id", "dravilix_btn_get_code"));
        dravilix_btn_get_code.setOnClickListener(this);

        dravilix_btn_bind_phone = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_bind_phone"));
        dravilix_btn_bind_phone.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the tapped view against the stored fields by identity.
        if (v == dravilix_btn_get_code) {
            if (TextUtils.isEmpty(dravilix_account_phone.getText())) {
                // An empty field shows its own hint as the prompt, and no request is sent.
                Toast.makeText(getActivity(), dravilix_account_phone.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                getPhoneCode();
            }
        } else if (v == dravilix_btn_bind_phone) {
            // The number is checked first, then the code; the first empty one stops the request.
            if (TextUtils.isEmpty(dravilix_account_phone.getText())) {
                Toast.makeText(getActivity(), dravilix_account_phone.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(dravilix_et_input_code.getText())) {
                Toast.makeText(getActivity(), dravilix_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                bindPhone();
            }
        } else if (v == dravilix_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // Sends the user name, the trimmed code and the token, with a progress dialog shown on
        // mContext while the request runs.
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("bind_phone")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", dravilix_et_input_code.getText().toString().trim())
                .addParams("phpsessid", SDK.getInstance().getSDKUser().getToken()).build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData t) {
                        Toast.makeText(getActivity(), "手机绑定成功", Toast.LENGTH_SHORT).show();
                        // The flag is reset to 0 before posting, so a later bind does not post
                        // AccountUpgradeEvent again.
                        if (BaseInfo.isHaveAccountUpgrade == 1) {
                            BaseInfo.isHaveAccountUpgrade = 0;
                            EventBus.getDefault().post(new AccountUpgradeEvent(BaseInfo.gSessionObj.getUname()));
                        }
                        // Only success closes the dialog; onError leaves it open so the user can
                        // retry.
                        dismiss();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode() {
        // Sends the trimmed phone number together with the user name and token.
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", dravilix_account_phone.getText().toString().trim())
                .addParams("phpsessid", SDK.getInstance().getSDKUser().getToken()).build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData t) {
                        Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server confirms, so a failed request
                        // never starts it.
                        dravilix_btn_get_code.startTimer();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
