/*
 * A non-cancelable hint dialog with two exits. The upgrade button opens the phone-binding dialog
 * and then closes this one, and the close icon just closes it. AccountDialog opens it when the
 * bind-phone check returns code -16.
 */
package com.dravilix.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dravilix_tv_top_title;
    private Button dravilix_btn_upgrade_account;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_hint;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        dravilix_tv_top_title = view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_btn_upgrade_account = view.findViewById(Utils.addRInfo("id", "dravilix_btn_upgrade_account"));
        dravilix_btn_upgrade_account.setOnClickListener(this);
        dravilix_iv_close_dia = view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_hint = view.findViewById(Utils.addRInfo("id", "dravilix_tv_hint"));

        // With cancelable set to false, the back key and outside touches cannot close the hint, so
        // only the two buttons can.
        setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        if (v == dravilix_btn_upgrade_account) {
            // The binding dialog is shown first, through this dialog's fragment manager, and only
            // then does this dialog close.
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(), "BindingPhoneDialog");
            dismiss();
        } else if (v == dravilix_iv_close_dia) {//关闭
            dismiss();
        }
    }
}
