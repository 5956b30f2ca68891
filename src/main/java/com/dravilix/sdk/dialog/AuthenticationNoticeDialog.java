/*
 * Prompt asking the user to do real-name verification. It is configured through
 * setAuthenticationListener before being shown. The pay flag swaps in different text, and when
 * closing is not allowed, the dismiss button and its spacer are hidden and the back key is
 * swallowed. The authenticate button opens AuthenticationDialog and passes the same listener on.
 * Every other click reports onFail and closes the prompt.
 */
package com.dravilix.sdk.dialog;

import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button dravilix_btn_authenticate;
    private Button dravilix_btn_authenticate_dismiss;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_txt_authentication_content;
    private AuthenticationDialog.AuthenticationListener authenticationListener;
    /**
     * Without a setter call, the prompt can be closed and shows the layout's default text.
     */
    private boolean isTips_Pay = false;
    private boolean canClose = true;
    private Space dravilix_authenticate_space;

    public AuthenticationNoticeDialog() {
    }

    /**
     * The Boolean arguments are unboxed on assignment, so passing null for either one throws a
     * NullPointerException.
     */
    public void setAuthenticationListener(Boolean canClose, Boolean isTips_Pay, AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.isTips_Pay = isTips_Pay;
        this.canClose = canClose;
        this.authenticationListener = authenticationListener;
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        dravilix_authenticate_space = view.findViewById(Utils.addRInfo("id", "dravilix_authenticate_space"));
        dravilix_btn_authenticate = view.findViewById(Utils.addRInfo("id", "dravilix_btn_authenticate"));
        dravilix_btn_authenticate_dismiss = view.findViewById(Utils.addRInfo("id", "dravilix_btn_authenticate_dismiss"));
        dravilix_iv_close_dia = view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        // The close icon is hidden in both modes, so of the two buttons that report failure, only
        // the dismiss button is visible.
        dravilix_iv_close_dia.setVisibility(View.GONE);
        dravilix_txt_authentication_content = view.findViewById(Utils.addRInfo("id", "dravilix_txt_authentication_content"));
        if (isTips_Pay) {
            // The resource ID from Utils.addRInfo replaces the layout's text with the pay-specific
            // wording.
            dravilix_txt_authentication_content.setText(Utils.addRInfo("string", "dravilix_authentication_beforepay"));
        }
        if (dravilix_txt_authentication_content != null) {
            dravilix_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        dravilix_btn_authenticate.setOnClickListener(this);
        dravilix_btn_authenticate_dismiss.setOnClickListener(this);
        dravilix_iv_close_dia.setOnClickListener(this);
        // Touches outside the prompt never close it, whatever canClose is.
        getDialog().setCanceledOnTouchOutside(false);
        if (!canClose) {
            dravilix_authenticate_space.setVisibility(View.GONE);
            dravilix_btn_authenticate_dismiss.setVisibility(View.GONE);
            // Returning true consumes the back key's events, so back cannot close the prompt. All
            // other keys pass through.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听到返回按钮点击事件
                        return true;
                    }
                    return false;
                }
            });
        } else {
            dravilix_authenticate_space.setVisibility(View.VISIBLE);
            dravilix_btn_authenticate_dismiss.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == dravilix_btn_authenticate) {//实名认证
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            if (authenticationListener != null) {
                authenticationDialog.setAuthenticationListener(authenticationListener);
            }

            // With canClose true the prompt closes once the form is up. With canClose false it
            // stays underneath, so closing the form (which reports onFail) returns the user to it.
            authenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
            if (canClose) {
                dismissAllowingStateLoss();
            }

        } else {
            // Any other click reports failure and closes the prompt, even after its state has been
            // saved.
            if (authenticationListener != null) {
                authenticationListener.onFail();
            }
            dismissAllowingStateLoss();
        }
    }
}
