/*
 * Shows a gift code passed in at construction and lets the user copy it. initView reads the code
 * from the arguments and puts it in the text view. The copy button has its own listener that
 * writes the code to the clipboard, toasts and dismisses. The dialog's onClick is registered only
 * on the close image and simply dismisses.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

/**
 * @Description: 领取礼包码成功、显示礼包码弹窗
 */
@SuppressLint("ValidFragment")
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_giftcode;
    private Button dravilix_getgiftcode_copy;
    private TextView dravilix_tv_top_title;
    /**
     * Gift code that is displayed and copied. It is passed to the constructor and kept in the
     * arguments, so a restore through the no-argument constructor still shows it.
     */
    private String code;

    public GetGiftCodeDialog() {
    }

    @SuppressLint("ValidFragment")
    public GetGiftCodeDialog(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_getgift_code";
    }

    @Override
    public void initView(View view) {
        code = getArguments().getString("code");
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_giftcode = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_giftcode"));
        dravilix_tv_giftcode.setText(code);
        dravilix_getgiftcode_copy = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_getgiftcode_copy"));
        // The copy button gets its own listener, so the dialog's onClick never receives clicks
        // from it.
        dravilix_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                LogUtil.i("code=" + code);
                Activity activity = getActivity();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // The code becomes the primary clip as plain text, replacing whatever the
                // clipboard held. The dialog closes right after the toast.
                ClipData textCd = ClipData.newPlainText("kkk", code);
                clipboard.setPrimaryClip(textCd);
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
