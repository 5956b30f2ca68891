/*
 * Shows a customer-service dialog with four contact options: phone, QQ, QQ group and an online
 * page, all set up from a server reply. initView binds the views and wires their clicks, then
 * initData posts the "kf" request with the session id and uid. The reply is kept in getGameCssBean
 * and decides which options are visible; on error all four are hidden. onClick then reads the same
 * stored reply to build the dial, QQ and web intents, so each option depends on that request
 * having succeeded first.
 */
package com.dravilix.sdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GetGameCssBean;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

/**
 * @Description: 联系客服
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_add_qq, dravilix_tv_call_phone, dravilix_tvcontact_online, dravilix_tv_add_qq_group;
    private TextView dravilix_tv_top_title;
    /**
     * Server reply saved by initGetGameCss. Every contact action in onClick reads its phone
     * number, QQ number, group key or URL from here.
     */
    private GetGameCssBean getGameCssBean;

    public ContactCustomerServicesDialog() {

    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_call_phone = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_call_phone"));
        dravilix_tv_call_phone.setOnClickListener(this);
        dravilix_tv_add_qq = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_add_qq"));
        dravilix_tv_add_qq.setOnClickListener(this);
        dravilix_tvcontact_online = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tvcontact_online"));
        dravilix_tvcontact_online.setOnClickListener(this);
        dravilix_tv_add_qq_group = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_add_qq_group"));
        dravilix_tv_add_qq_group.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        // Called last, so every option view it hides or shows is already bound.
        initData();
    }

    private void initData() {
        // A progress dialog shows while the request runs. The reply is parsed into GetGameCssBean
        // and routed to onNext or onError.
        SDKHttpUtils.getInstance().postBASE_URL().addDo("kf").isShowprogressDia(true, getActivity(), "数据请求中...")
                .addParams("phpsessid", BaseInfo.gSessionObj.getSessionid())
                .addParams("uid", BaseInfo.gSessionObj.getUid()).build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {

                    @Override
                    protected void onError(int ret, String msg) {
                        // On failure the server message is toasted and noGameCss hides every
                        // option, so no action can be chosen without a reply.
                        ToastUtils.toastShow(getActivity(), msg);
                        noGameCss();
                    }

                    @Override
                    protected void onNext(GetGameCssBean t) {
                        initGetGameCss(t);
                    }

                });
    }

    private void initGetGameCss(GetGameCssBean t) {
        // Each option is hidden when its field is empty or the literal "0", and shown otherwise.
        // For example, a reply with qun "0" and kft "12345" hides the group button and shows the
        // call button.
        getGameCssBean = t;
        if (TextUtils.isEmpty(t.getData().getQun()) || t.getData().getQun().equals("0")) {
            dravilix_tv_add_qq_group.setVisibility(View.GONE);
        } else {
            dravilix_tv_add_qq_group.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(t.getData().getKfq()) || t.getData().getKfq().equals("0")) {
            dravilix_tv_add_qq.setVisibility(View.GONE);
        } else {
            dravilix_tv_add_qq.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(t.getData().getKft()) || t.getData().getKft().equals("0")) {
            dravilix_tv_call_phone.setVisibility(View.GONE);
        } else {
            dravilix_tv_call_phone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(t.getData().getUrl()) || t.getData().getUrl().equals("0")) {
            dravilix_tvcontact_online.setVisibility(View.GONE);
        } else {
            dravilix_tvcontact_online.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description: 请求服务器获取客服各种方式失败，则默认不显示
     *               void
     */
    private void noGameCss() {
        dravilix_tvcontact_online.setVisibility(View.GONE);
        dravilix_tv_call_phone.setVisibility(View.GONE);
        dravilix_tv_add_qq.setVisibility(View.GONE);
        dravilix_tv_add_qq_group.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == dravilix_tv_call_phone) {
            // 打电话
            try {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. The number is appended unchanged after "tel:".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getData().getKft()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as no app handling the dial intent, is logged and reported
                // with a toast instead of escaping the click handler.
                e.printStackTrace();
                LogUtil.e("Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }
        } else if (v == dravilix_tv_add_qq) {
            // 添加QQ号
            String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + getGameCssBean.getData().getKfq()
                    + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            // The QQ number from the reply is embedded in the chat URI. If no installed app can
            // open that scheme, startActivity throws and the catch shows a toast.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (v == dravilix_tvcontact_online) {
            // 在线客服
            mContext.startActivity(
                    new Intent(mContext, CommonWebActivity.class).putExtra("url", getGameCssBean.getData().getUrl()));
        } else if (v == dravilix_tv_add_qq_group) {
            // 添加到 QQ 群
            initQqGroup();
        } else if (v == dravilix_iv_close_dia) {
            // Closing is the last branch; a click on any other view matches none of the branches
            // and does nothing.
            dismiss();
        }
    }

    /**
     * @Description: 初始化QQ群
     *               void
     */
    private void initQqGroup() {
        // Builds a data-only intent whose URI ends with the group key from the reply. The system
        // picks the app that handles this scheme, and the catch shows a toast when none does.
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + getGameCssBean.getData().getQun()));
        try {
            startActivity(intent);
        } catch (Exception e) {// 未安装手Q或安装的版本不支持
            ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
        }
    }

}
