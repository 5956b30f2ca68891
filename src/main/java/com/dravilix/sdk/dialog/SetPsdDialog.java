/*
 * Collects a new password twice and checks that both fields are filled and equal after trimming.
 * It then sends a reset request for the given user name and session id and reports success through
 * the caller's ChangePsdCallBack. The user name, session id and callback come through the
 * constructor and are kept in fields instead of fragment arguments, which is why the ValidFragment
 * lint check is suppressed.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dravilix.sdk.widget.CustomEditText;

@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView dravilix_tv_top_title;
    private CustomEditText dravilix_input_newpsd;
    private CustomEditText dravilix_input_newpsd_again;
    private Button dravilix_btn_set_psd;

    private String uname;
    private String sessionid;
    private ImageView dravilix_iv_close_dia;

    private ChangePsdCallBack psdCallBack;
    @SuppressLint("ValidFragment")
    public SetPsdDialog(String uname, String sessionid,ChangePsdCallBack psdCallBack){
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_set_psd";
    }

    @Override
    public void initView(View view) {

        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_input_newpsd = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_input_newpsd"));
        dravilix_input_newpsd_again = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_input_newpsd_again"));
        dravilix_btn_set_psd = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_set_psd"));
        dravilix_btn_set_psd.setOnClickListener(this);

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        dravilix_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == dravilix_btn_set_psd) {
            if (TextUtils.isEmpty(dravilix_input_newpsd.getText())) {
                // The field's own hint is reused as the toast text, so the message for an empty
                // field matches that field's label.
                Toast.makeText(getActivity(), dravilix_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_input_newpsd_again.getText())) {
                Toast.makeText(getActivity(), dravilix_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are trimmed before they are compared, so "abc " and "abc" count as a
            // match.
            String newpwd = dravilix_input_newpsd.getText().toString().trim();
            String confirmpwd = dravilix_input_newpsd_again.getText().toString().trim();
            if (!newpwd.equals(confirmpwd)) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        // This is a separate check, so after a tap on the set button it is simply false and
        // nothing is dismissed.
        if(view == dravilix_iv_close_dia) dismiss();
    }

    private void toChangePsd(){

        // Sends do=getpwd_mobile_reset with uname, the trimmed new password read again from the
        // field, and phpsessid, and shows a progress dialog while the request runs.
        SDKHttpUtils.getInstance().postBASE_URL().isShowprogressDia(true,getActivity()).addDo("getpwd_mobile_reset").addParams("uname",uname).addParams("newpwd",dravilix_input_newpsd.getText().toString().trim()).
                addParams("phpsessid",sessionid).build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData t) {
                Toast.makeText(getActivity(),"密码重置成功",Toast.LENGTH_SHORT).show();
                // The callback is optional. The dialog closes only on success; on error it stays
                // open and shows the server's message so the user can retry.
                if(psdCallBack!=null) psdCallBack.changePsdSucceed();
                dismiss();
            }

            @Override
            protected void onError(int ret, String msg) {
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
