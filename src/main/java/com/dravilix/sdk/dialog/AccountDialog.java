/*
 * Account-center dialog whose entries open further dialogs (change password, bind phone, real-name
 * registration, upgrade hint) or send server requests (logout, delete account, bind-phone check).
 * initView registers the dialog with EventBus and onDestroyView unregisters it, so the two onEvent
 * handlers only run while its view exists. The handlers react to events that other dialogs post;
 * for example, AuthenticationDialog posts AuthenticationEvent after a successful submit. Which
 * entries are visible depends on shared static state in BaseInfo (gSessionObj and
 * isHaveAccountUpgrade) and on ConnectSDK's policy-check object. Every time the view is built, a
 * bind-phone check is sent to the server.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.mobile.eventbus.AccountUpgradeEvent;
import com.dravilix.mobile.eventbus.AuthenticationEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.dialog.callback.LogOutListern;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.CheckBindPhonesBean;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.LoadingDialog;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dravilix_change_psd;
    private TextView dravilix_tv_top_title;
    private TextView dravilix_tv_binding_phone;
    private TextView dravilix_tv_registration;
    private TextView dravilix_tv_unsubscribe;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_account_upgrade;
    private TextView yx_tv_del_account;
    /**
     * Called after the SDK has been told of a logout or a deletion; it stays null when the
     * no-argument constructor is used.
     */
    private LogOutListern logOutListern;

    public AccountDialog() {
    }

    /**
     * The listener is held only in this instance's field. The no-argument constructor, which a
     * restore uses, leaves it null, and logout and delete then skip it.
     */
    @SuppressLint("ValidFragment")
    public AccountDialog(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_account";
    }

    @Override
    public void initView(View view) {
        // EventBus 2 finds the onEvent methods below by their name. This registration is undone in
        // onDestroyView.
        EventBus.getDefault().register(this);
        yx_tv_del_account = view.findViewById(Utils.addRInfo("id", "yx_tv_del_account"));
        yx_tv_del_account.setOnClickListener(this);
        // The delete entry shows only when the policy-check object exists and its getInit() is 1.
        // A null object hides it.
        if (ConnectSDK.getInstance().getPoliceCheck()!=null&&ConnectSDK.getInstance().getPoliceCheck().getInit()==1) yx_tv_del_account.setVisibility(View.VISIBLE);
        else yx_tv_del_account.setVisibility(View.GONE);

        dravilix_tv_top_title = view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_change_psd = view.findViewById(Utils.addRInfo("id", "dravilix_change_psd"));
        dravilix_change_psd.setOnClickListener(this);
        dravilix_tv_binding_phone = view.findViewById(Utils.addRInfo("id", "dravilix_tv_binding_phone"));
        dravilix_tv_binding_phone.setOnClickListener(this);
        dravilix_tv_registration = view.findViewById(Utils.addRInfo("id", "dravilix_tv_registration"));
        dravilix_tv_registration.setOnClickListener(this);
        dravilix_tv_unsubscribe = view.findViewById(Utils.addRInfo("id", "dravilix_tv_unsubscribe"));
        dravilix_tv_unsubscribe.setOnClickListener(this);
        dravilix_iv_close_dia = view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_account_upgrade = view.findViewById(Utils.addRInfo("id", "dravilix_tv_account_upgrade"));
        // The upgrade entry starts hidden. The upgrade check below shows it for an unbound account.
        dravilix_tv_account_upgrade.setVisibility(View.GONE);
        dravilix_tv_account_upgrade.setOnClickListener(this);

        // If there is no session, or its fcm value is empty, the layout's default visibility is
        // kept. The value "1" hides the registration entry and any other value shows it;
        // onEvent(AuthenticationEvent) repeats this same rule.
        if (BaseInfo.gSessionObj != null && !TextUtils.isEmpty(BaseInfo.gSessionObj.getFcm())) {
            if (TextUtils.equals(BaseInfo.gSessionObj.getFcm(), "1")) {
                dravilix_tv_registration.setVisibility(View.GONE);
            }else {
                dravilix_tv_registration.setVisibility(View.VISIBLE);
            }
        }
        // This runs on each view creation, so a loading dialog and a network request follow every
        // time the dialog opens.
        checkAccountUpgrade();
    }

    @Override
    public void onClick(View v) {
        if (dravilix_change_psd == v) {
            ChangePsdDialog changePsdDialog = new ChangePsdDialog();
            changePsdDialog.show(getFragmentManager(), "UserCenterDialog");
        } else if (dravilix_iv_close_dia == v) {
            dismiss();
        } else if (v == dravilix_tv_binding_phone) {
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(), "BindingPhoneDialog");
        } else if (v == dravilix_tv_registration) {//认证
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            authenticationDialog.show(getFragmentManager(), "AuthenticationDialog");
        } else if (v == dravilix_tv_unsubscribe) {
            LoadingDialog.showDialogForLoading(getActivity(), "正在注销", false);
            // Only the success path is overridden here. Error responses are left to
            // CallBackAdapter.
            SDKHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(new CallBackAdapter<LoginReturn>(
                    LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn results) {
                    // The response may arrive after state is saved, hence the state-loss dismiss.
                    // Logout code 8 is reported to the SDK before the caller's listener, if any, runs.
                    dismissAllowingStateLoss();
                    SDK.getInstance().onResult(8, "logout success");
                    if (logOutListern != null) {
                        logOutListern.logOut();
                    }
                }
            });
        }else if (v==yx_tv_del_account){
            // Deletion always goes through a confirmation prompt first.
            showDeleteAccountDialog();
        } else if (v == dravilix_tv_account_upgrade) {
            // Tapping the entry again re-runs the check. On code -16 the check opens the upgrade
            // hint dialog again.
            checkAccountUpgrade();
        }
    }

    /**
     * Builds a non-cancelable confirmation whose text includes the session user name. The right
     * button sends the delete request and the left button only closes the prompt.
     */
    private void showDeleteAccountDialog() {
        CommomDialog commomDialog=new CommomDialog();
        commomDialog.setTitle("友情提示").setContent("此操作为不可逆操作，账号："+BaseInfo.gSessionObj.getUname()+"将永久性删除，且不可恢复，是否继续？").setDiaCancelable
                (false).setRightText("确定").setLeftText("取消").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commomDialog.dismiss();
                LoadingDialog.showDialogForLoading(getActivity(), "正在删除账号", false);
                // The delete request sends no extra parameters here.
                SDKHttpUtils.getInstance().postBASE_URL().addDo("dellUser").build().execute(new CallBackAdapter<LoginReturn>(
                        LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // On success the steps run in this order: toast, close this dialog, remove
                        // the stored login for the session user name, report result 8, then call
                        // the listener if there is one.
                        ToastUtils.toastShow(mContext, "账号删除成功");
                        dismissAllowingStateLoss();
                        // This reads the same session user name that the prompt showed, before the
                        // logout listener runs.
                        LoginInfoUtils.delAccountFormSDCard(BaseInfo.gSessionObj.getUname());
                        SDK.getInstance().onResult(8, "logout success");
                        if (logOutListern != null) {
                            logOutListern.logOut();
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // On failure there is only a toast, and this dialog stays open so the user
                        // can retry.
                        ToastUtils.toastShow(mContext, "删除账号异常，请重试");
                    }
                });
            }
        }).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commomDialog.dismiss();
            }
        });
        // The prompt is shown through the SDK context's fragment manager, not through this
        // dialog's own.
        commomDialog.show(SDK.getInstance().getContext().getFragmentManager(),"logdialog");
    }

    private void checkAccountUpgrade() {
        checkBindPhone();
    }

    /**
     * 判断用户是否绑定手机
     */
    private void checkBindPhone() {
        // The loading dialog cannot be cancelled, so it stays up while the request is pending.
        LoadingDialog.showDialogForLoading(mContext, "正在加载", false);
        // The SDK user's token is sent as phpsessid, together with the session uid.
        SDKHttpUtils.getInstance().postBASE_URL().addDo("checkBindPhones").addParams("phpsessid",
                SDK.getInstance().getSDKUser().getToken()).addParams("uid", BaseInfo.gSessionObj.getUid()).build().execute(
                new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(CheckBindPhonesBean t) {
                        // Code 1 changes nothing. Code -16 sets the shared flag, shows the upgrade
                        // entry and opens the hint dialog. Any other code shows the server's
                        // message.
                        if (t.getCode() == 1) {
                        } else if (t.getCode() == -16) {
                            // The flag is static in BaseInfo and is read again by
                            // onEvent(AccountUpgradeEvent).
                            BaseInfo.isHaveAccountUpgrade = 1;
                            dravilix_tv_account_upgrade.setVisibility(View.VISIBLE);
                            AccountUpgradeHintDialog accountUpgradeHintDialog = new AccountUpgradeHintDialog();
                            accountUpgradeHintDialog.show(getFragmentManager(), "AccountUpgradeHintDialog");
                        } else {
                            ToastUtils.toastShow(getActivity(), t.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Sets the upgrade entry's visibility from the shared flag (1 shows it, anything else hides
     * it). It then closes this dialog and opens the logout-after-upgrade dialog.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        if (BaseInfo.isHaveAccountUpgrade == 1) {
            dravilix_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            dravilix_tv_account_upgrade.setVisibility(View.GONE);
        }
        dismiss();
        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.show(getFragmentManager(), "LogoutAfterUpdataAccountDialog");
    }

    /**
     * Applies the same visibility rule as initView. Because AuthenticationDialog sets fcm to "1"
     * before posting this event, the registration entry gets hidden.
     */
    public void onEvent(AuthenticationEvent authenticationEvent) {
        if (BaseInfo.gSessionObj != null && !TextUtils.isEmpty(BaseInfo.gSessionObj.getFcm())) {
            if (TextUtils.equals(BaseInfo.gSessionObj.getFcm(), "1")) {
                dravilix_tv_registration.setVisibility(View.GONE);
            }else {
                dravilix_tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }
}
