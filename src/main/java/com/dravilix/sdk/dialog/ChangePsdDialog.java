/*
 * Changes the account password. Each of the three fields gets a watcher that removes characters in
 * the CJK Unified Ideographs range U+4E00 to U+9FA5 as they are typed or pasted. The submit button
 * checks that all fields are filled and that the two new entries match. Unless
 * Util.isFastDoubleClick(300L) reports a repeat, it then posts the old and new passwords to the
 * password action. On success, the user name and new password go to
 * LoginInfoUtils.addLoginInfoToSDCard and the dialog closes.
 */
package com.dravilix.sdk.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.Util;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.CustomEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe修改密码对话框
 */
public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button dravilix_btn_login_account;
    private ImageView dravilix_iv_close_dia;
    private CustomEditText dravilix_old_psd;
    private CustomEditText dravilix_new_psd;
    private CustomEditText dravilix_again_new_psd;
    private TextView dravilix_tv_top_title;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        dravilix_old_psd = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_old_psd"));
        dravilix_new_psd = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_new_psd"));
        dravilix_again_new_psd = (CustomEditText) view.findViewById(Utils.addRInfo(
                "id", "dravilix_again_new_psd"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo(
                "id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_btn_login_account = (Button) view.findViewById(Utils.addRInfo(
                "id", "dravilix_btn_login_account"));
        dravilix_btn_login_account.setOnClickListener(this);
        dravilix_tv_top_title=(TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));


        // Watchers are attached only after all fields are found, since each watcher refers
        // directly to its field.
        initListeners();

    }

    private void initListeners() {
        dravilix_old_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The watcher scans the whole current text, not only the changed range given by
                // start and count.
                String txt = s.toString();
                char[] stringArr = txt.toCharArray();

                // Only the first matching character is removed per call, and the loop breaks
                // because setText makes txt stale. setText fires this watcher again, so the
                // removal repeats until no match is left.
                for (int i = 0; i < stringArr.length; i++) {
                    String value = String.valueOf(stringArr[i]);
                    // The pattern matches exactly one character, which is why each character is
                    // tested on its own.
                    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher m = p.matcher(value);

                    if (m.matches()) {
                        // For example, "ab中c" has a match at i = 2, giving "ab" + "c" = "abc".
                        // Pasting "中文" first gives "文", and the re-fired watcher then leaves an
                        // empty field.
                        dravilix_old_psd.setText(txt.substring(0, i) + txt.substring(i + 1));
                        // setText puts the cursor at the start, so it is moved back to the end of
                        // the cleaned text.
                        dravilix_old_psd.setSelection(dravilix_old_psd.getText().toString().length());
                        break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The same stripping rule applies to the new password field.
        dravilix_new_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String txt = s.toString();
                char[] stringArr = txt.toCharArray();

                for (int i = 0; i < stringArr.length; i++) {
                    String value = String.valueOf(stringArr[i]);
                    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher m = p.matcher(value);

                    if (m.matches()) {
                        dravilix_new_psd.setText(txt.substring(0, i) + txt.substring(i + 1));
                        dravilix_new_psd.setSelection(dravilix_new_psd.getText().toString().length());
                        break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The same stripping rule applies to the confirmation field.
        dravilix_again_new_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String txt = s.toString();
                char[] stringArr = txt.toCharArray();

                for (int i = 0; i < stringArr.length; i++) {
                    String value = String.valueOf(stringArr[i]);
                    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher m = p.matcher(value);

                    if (m.matches()) {
                        dravilix_again_new_psd.setText(txt.substring(0, i) + txt.substring(i + 1));
                        dravilix_again_new_psd.setSelection(dravilix_again_new_psd.getText().toString().length());
                        break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == dravilix_btn_login_account) {

            // Fields are checked in the order old, new, confirm; the first empty one shows its
            // hint and nothing is sent.
            if (TextUtils.isEmpty(dravilix_old_psd.getText())) {
                Toast.makeText(getActivity(), dravilix_old_psd.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(dravilix_new_psd.getText())) {
                Toast.makeText(getActivity(), dravilix_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(dravilix_again_new_psd.getText())) {
                Toast.makeText(getActivity(), dravilix_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                // Values are trimmed before use, so "abc " and "abc" count as matching, and the
                // server receives the trimmed forms.
                final String oldpwd = dravilix_old_psd.getText().toString().trim();
                final String newpwd = dravilix_new_psd.getText().toString().trim();
                String confirmpwd = dravilix_again_new_psd.getText().toString().trim();

                // A mismatch only shows a toast; no request is made.
                if (!newpwd.equals(confirmpwd)) {
                    Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only when Util.isFastDoubleClick(300L) returns false;
                    // otherwise the tap is silently ignored.
                    if (!Util.isFastDoubleClick(300L)) {
                        // 设置表单参数
                        SDKHttpUtils.getInstance()
                                .postBASE_URL().addDo("password").isShowprogressDia(true, getActivity(), "密码修改中...")
                                .addParams("uname", BaseInfo.gSessionObj.getUname())
                                .addParams("pwd", oldpwd).addParams("newpwd", newpwd).addParams("phpsessid", SDK.getInstance().getSDKUser().getToken()).build()
                                .execute(new Callback<BaseData>(BaseData.class) {
                                    @Override
                                    protected void onNext(BaseData t) {
                                        Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
                                        // newpwd is the trimmed new password captured as final
                                        // above, so the stored value matches what was sent.
                                        LoginInfoUtils.addLoginInfoToSDCard(mContext, BaseInfo.gSessionObj.getUname(), newpwd);
                                        dismiss();
                                    }

                                    @Override
                                    protected void onError(int ret, String msg) {
                                        // Errors keep the dialog open and show the server's
                                        // message.
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }

        } else if (dravilix_iv_close_dia == v) {
            // The close icon dismisses the dialog without making any request.
            dismiss();
        }
    }
}
