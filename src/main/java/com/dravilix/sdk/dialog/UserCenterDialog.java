/*
 * Shows the user-center menu. initView registers the dialog on the default EventBus, wires each
 * item to onClick, and shows the account name, taken from BaseInfo.gSessionObj or else from SDK's
 * user. onClick opens AccountDialog, GiftBagDialogTest, NoticeDialog or
 * ContactCustomerServicesDialog, shows a not-open toast for the website and forum items, and
 * dismisses on the close icon. show hides the FloatView, and onDismiss brings it back unless
 * AccountDialog reported a logout. onDestroyView unregisters from EventBus. The account-name text
 * and the avatar count rapid taps in cnt to trigger hidden actions.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.dialog.callback.LogOutListern;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.IsFastClickUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;

import java.io.File;

/**
 * 类描述：用户中心
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {


    private ImageView dravilix_iv_close_dia;
    private LinearLayout dravilix_ll_top;
    private ImageView dravilix_iv_personicon;
    private TextView dravilix_tv_account;
    private TextView dravilix_tv_gift_bag;
    private TextView dravilix_tv_user_account;
    private TextView dravilix_tv_announcement;
    private ImageView dravilix_iv_red_dot;
    private TextView dravilix_tv_customer_service;
    private TextView dravilix_tv_forum;
    private TextView dravilix_tv_official_website;
    /**
     * Set to true only by AccountDialog's logOut callback and never reset here; it keeps the float
     * view hidden after this dialog closes.
     */
    private boolean isLogOut = false;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_user_center";
    }

    @Override
    public void initView(View rootView) {
        // Paired with the unregister in onDestroyView, so onEvent is received only while the view
        // exists.
        EventBus.getDefault().register(this);
        dravilix_ll_top = (LinearLayout) rootView.findViewById(Utils.addRInfo("id", "dravilix_ll_top"));
        dravilix_iv_personicon = (ImageView) rootView.findViewById(Utils.addRInfo("id", "dravilix_iv_personicon"));
        dravilix_iv_personicon.setOnClickListener(this);
        dravilix_tv_account = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_account"));
        dravilix_tv_account.setOnClickListener(this);
        dravilix_tv_official_website = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_official_website"));
        dravilix_tv_official_website.setOnClickListener(this);
        dravilix_tv_gift_bag = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_bag"));
        dravilix_tv_gift_bag.setOnClickListener(this);
        dravilix_tv_announcement = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_announcement"));
        dravilix_tv_announcement.setOnClickListener(this);
        dravilix_tv_forum = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_forum"));
        dravilix_tv_forum.setOnClickListener(this);
        dravilix_tv_user_account = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_user_account"));
        dravilix_tv_user_account.setOnClickListener(this);
        dravilix_tv_customer_service = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_customer_service"));
        dravilix_tv_customer_service.setOnClickListener(this);
        dravilix_iv_close_dia = (ImageView) rootView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_iv_red_dot = (ImageView) rootView.findViewById(Utils.addRInfo("id", "dravilix_iv_red_dot"));
        // The red dot is always hidden here; nothing in this class shows it.
        dravilix_iv_red_dot.setVisibility(View.GONE);
        // Prefers the session name, then the SDK user's name; it stays empty if neither source has
        // a non-empty value.
        String uname = "";
        if (BaseInfo.gSessionObj != null && !TextUtils.isEmpty(BaseInfo.gSessionObj.getUname())) {
            uname = BaseInfo.gSessionObj.getUname();
        } else {
            if (SDK.getInstance().getSDKUser() != null) {
                if (!TextUtils.isEmpty(SDK.getInstance().getSDKUser().getUsername())) {
                    uname = SDK.getInstance().getSDKUser().getUsername();
                }
            }
        }
        dravilix_tv_user_account.setText(uname);

    }
    /**
     * One counter shared by the account-name text and the avatar handlers.
     */
    private int cnt = 0;

    @Override
    public void onClick(View v) {
        if (v == dravilix_tv_account) {
            // The logout callback sets isLogOut before dismissing, so the onDismiss that follows
            // skips resumePop.
            AccountDialog accountDialog = new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    UserCenterDialog.this.dismiss();
                }
            });
            accountDialog.show(getFragmentManager(), "UserCenterDialog");
        } else if (dravilix_tv_gift_bag == v) {
            GiftBagDialogTest giftBagDialog = new GiftBagDialogTest();
            giftBagDialog.show(getFragmentManager(), "GiftBagDialog");
        } else if (dravilix_tv_user_account == v) {

            // The check runs before the increment, so the action fires on the tap after 15 fast
            // taps have been counted, and then the count restarts from zero.
            if (cnt >= 15){
                // With no pay params, the toast shows the third-party user id. Otherwise it sends
                // a pay report and toggles the LOG_FILE path: it creates the directories if
                // missing, or else deletes the path.
                if (ConnectSDK.getInstance().getPayParams() == null) {
                    ToastUtils.toastShow(mContext,"您的账号为："+SDK.getInstance().getSDKUser().getThirdUserID());
                }else {
                    LogReportUtils.getDefault().onPayReport(ConnectSDK.getInstance().getPayParams(),null,true);
                    if(!new File(Constants.LOG_FILE).exists()){
                        new File(Constants.LOG_FILE).mkdirs();
                    }else{
                        new File(Constants.LOG_FILE).delete();
                    }
                    ToastUtils.toastShow(mContext,"别点了，可以了");
                }
                cnt = 0;
            }
            // A tap that isFastClick does not treat as fast resets the count, so one slow tap
            // starts the sequence again.
            if (IsFastClickUtils.isFastClick(1000)){
                cnt++;
                LogUtil.e("onclick to fast");
            }else
                cnt = 0;

        } else if (dravilix_iv_personicon == v) {
            // After 15 counted fast taps the avatar stores "dravilix_use_backdoamin" as true; any
            // slow tap on the avatar writes false again.
            if (cnt >= 15){
                SPUtils.put(getActivity(),"dravilix_use_backdoamin", true);
                ToastUtils.toastShow(mContext, "启用备用域名，请退出游戏重新打开");
                cnt = 0;
            }
            if (IsFastClickUtils.isFastClick(1000)){
                cnt++;
                LogUtil.e("onclick to fast");
            }else{
                SPUtils.put(getActivity(),"dravilix_use_backdoamin", false);
                cnt = 0;
            }
        }

        // These checks sit outside the else-if chain above; each clicked view matches at most one
        // branch.
        if (v == dravilix_tv_announcement) {
            NoticeDialog noticeDialog = new NoticeDialog();
            noticeDialog.show(getFragmentManager(), "NoticeDialog");
        }

        if (v == dravilix_iv_close_dia) {
            dismiss();
        }

        if (v == dravilix_tv_official_website) {
            ToastUtils.toastShow(getActivity(), "暂未开放，敬请期待");
        }

        if (v == dravilix_tv_customer_service) {
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(getFragmentManager(), "ContactCustomerServicesDialog");
        }

        if (v == dravilix_tv_forum) {
            /**
             * 论坛
             */
            ToastUtils.toastShow(getActivity(), "暂未开放，敬请期待");

        }
    }

    /**
     * Opens CommonWebActivity with url as the "url" extra; title is not passed on.
     */
    private void startWeb(String title, String url) {
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
    }

    /**
     * Hides the floating view for as long as this dialog is shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        FloatView.getInstance().ondismiss();
    }

    /**
     * Restores the floating view unless the dismissal came from a logout.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isLogOut) {
            FloatView.getInstance().resumePop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEvent name. An upgrade event dismisses without setting
     * isLogOut, so the float view comes back.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        dismiss();
    }
}
