/*
 * Shows a checkout dialog for the order held by ConnectSDK, with its price, server, role and
 * description, and offers two web payment routes. Each route posts the order to the pay endpoint
 * and opens the returned URL in WebReActivity for a result. When that activity returns, a
 * one-second timer runs an order query, and its outcome is reported through SDK.onResult before
 * the dialog closes. Results can also arrive as PayResultEvent on EventBus, so the dialog
 * registers in initView and unregisters in onDestroyView. Constants.PAYDIALOGSHOWING is set on any
 * click and cleared on every dismiss.
 */
package com.dravilix.sdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.activity.WebReActivity;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.net.utilss.MD5;
import com.dravilix.sdk.pay.WebPayUrlBean;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.IsFastClickUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 跳转到支付
 */

public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout dravilix_ll_zfbpay;
    private LinearLayout dravilix_ll_wxpay;
    private LinearLayout dravilix_ll_yhkpay;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_service_name;
    private TextView dravilix_tv_game_name;
    private TextView dravilix_tv_price;
    private TextView dravilix_tv_game_hint;
    private ImageView dravilix_iv_pay_notify;
    private LinearLayout dravilix_ll_notify;
    private TextView dravilix_tv_notify_paomadeng;
    /**
     * Set to "wx", "zfb" or "yhk" by onClick before the matching route runs, and stays empty until
     * the first click.
     */
    private String payChannel = "";
    /**
     * Loaded once by initData inside initView. A successful pay-URL response replaces its order ID
     * with the server's value, and getOrderResult later queries with that ID.
     */
    private PayParams mPayParams;
    /**
     * Created lazily on the first activity result and reused by later ones. onDestroyView cancels
     * it and sets it to null.
     */
    private Timer timer;
    private AnimationDrawable mFrameAnim;

    @Override
    public String getLayoutId() {
        // Returns a layout resource name, not an integer id.
        return "dravilix_dialog_pay";
    }


    @Override
    public void initView(View view) {
        // Cleared every time the view is built, before any request of this showing can start.
        Constants.ISPAYCALLBACK = false;
        // Returning true consumes the back and menu keys, so the dialog's default cancel never
        // runs. Any other key returns false and keeps its default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean dealed = true;
                switch (keyCode) {
                    // 当 back键监听
                    case KeyEvent.KEYCODE_BACK:
                        // Only ACTION_DOWN reports the cancel. Without this check the matching
                        // ACTION_UP would call onResult a second time.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                        LogUtil.i("onkeydown");
                        // Cancel is reported with code 33 before the dialog closes. The close icon
                        // uses the same code but reports after dismissing.
                        SDK.getInstance().onResult(33, "pay cancel");
                        dismiss();
                        break;
                    // 当menu键监听
                    case KeyEvent.KEYCODE_MENU:
                        // Menu is swallowed and does nothing.
                        break;
                    default:
                        dealed = false;
                        break;
                }
                return dealed;
            }
        });
        // Registered before any payment starts, so a PayResultEvent posted while the web page is
        // open reaches onEventMainThread.
        EventBus.getDefault().register(this);
        // With outside touches ignored, the dialog closes only through back, the close icon, or a
        // payment result.
        getDialog().setCanceledOnTouchOutside(false);
        // Must run before the null check below, which depends on mPayParams.
        initData();
        dravilix_ll_notify = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_notify"));
        dravilix_ll_notify.setVisibility(View.INVISIBLE);
        dravilix_tv_notify_paomadeng = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_notify"));
        dravilix_iv_pay_notify = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_pay_notify"));
        // 加载动画
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(Utils.addRInfo("drawable", "dravilix_pay_notify_anim"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_service_name = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_service_name"));
        dravilix_tv_service_name.setOnClickListener(this);
        dravilix_tv_game_name = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_game_name"));
        dravilix_tv_price = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_price"));
        dravilix_tv_game_hint = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_game_hint"));
        dravilix_ll_wxpay = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_wxpay"));
        dravilix_ll_wxpay.setOnClickListener(this);
        dravilix_ll_zfbpay = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_zfbpay"));
        dravilix_ll_zfbpay.setOnClickListener(this);
        dravilix_ll_yhkpay = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_yhkpay"));
        dravilix_ll_yhkpay.setOnClickListener(this);
        //初始化显示数据,获取界面传过来的数据
        if (mPayParams == null) {
            dismiss();
            payFailDeal("pay fail");
            Toast.makeText(getActivity(), "订单金额异常，请重新下单", Toast.LENGTH_SHORT).show();
        } else {
            // The price is shown as given, for example 6 becomes "金额：6元".
            dravilix_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
            dravilix_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
            dravilix_tv_game_hint.setText(mPayParams.getProductDesc());
            dravilix_tv_game_name.setText(mPayParams.getRoleName());
            // The third pay row is always hidden when an order exists.
            dravilix_ll_yhkpay.setVisibility(View.GONE);
            //上报调用订单接口日志记录
            LogReportUtils.getDefault().getOrederReport(mPayParams, getActivity());
        }


    }


    @Override
    public void onStart() {//调整弹窗大小
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // Resizing is skipped if the dialog or its window is not available yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The size is based on the shorter screen side in both orientations. For example,
            // 1920x1080 in either orientation gives 864 wide by 918 tall.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.widthPixels * 0.85));
            }
        }
    }


    private void initData() {
        mPayParams = ConnectSDK.getInstance().getPayParams();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss on every close path, including payFailDeal and both result
        // handlers.
        Constants.PAYDIALOGSHOWING = false;
    }

    @Override
    public void onClick(View view) {
        // Set for every click, including the close icon, whose dismiss clears it again right
        // after.
        Constants.PAYDIALOGSHOWING = true;
        // These are independent ifs rather than an else chain, but a view matches at most one of
        // them.
        if (view == dravilix_iv_close_dia) {//返回
            dismiss();
            SDK.getInstance().onResult(33, "pay cancel");
        }
        if (view == dravilix_ll_wxpay) {//微信支付
            payChannel = "wx";
            webWxPay();
        }
        if (view == dravilix_ll_zfbpay) {
            payChannel = "zfb";
            zfbPay();
        }
        if (view == dravilix_ll_yhkpay) {
            payChannel = "yhk";
        }
    }


    private void zfbPay() {
        // Clicks less than 500 ms apart are only logged, with no request and no result reported.
        if (IsFastClickUtils.isFastClick(500)) {//防止点击过快
            LogUtil.e("onclick to fast");
        } else {
            webZfbPay();
        }
    }

    private void webZfbPay() {
        // If the app is not installed, a toast is shown and the dialog stays open. No result is
        // reported.
        if (CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            LoadingDialog.showDialogForLoading(mContext, "正在拉起支付宝", true);
            // Keys are sent exactly as written. Values come from mPayParams, the SDK user,
            // BaseInfo and the integer YF_RATIO meta-data. "time" is in milliseconds. The body
            // matches webWxPay except for the addDo value.
            SDKHttpUtils.getInstance().postBASE_PAY_URL()
                    .addDo("ali_wap")
                    .addParams("op","")
                    .addParams("gmi", BaseInfo.gAppId)
                    .addParams("oiM", mPayParams.getPrice() + "")
                    .addParams("uri", SDK.getInstance().getSDKUser().getUserID() + "")
                    .addParams("urN", SDK.getInstance().getSDKUser().getUsername())
                    .addParams("oi", mPayParams.getOrderID())
                    .addParams("time", System.currentTimeMillis() + "")
                    .addParams("os", "android")
                    .addParams("rli", mPayParams.getRoleId())
                    .addParams("rlN", mPayParams.getRoleName())
                    .addParams("srvri", mPayParams.getServerId())
                    .addParams("srvrN", mPayParams.getServerName())
                    .addParams("ext", mPayParams.getExtension())
                    .addParams("prdti", mPayParams.getProductId())
                    .addParams("prdtN", mPayParams.getProductName())
                    .addParams("prdtD", mPayParams.getProductDesc())
                    .addParams("lyi", BaseInfo.gChannelId)
                    .addParams("lyUri", SDK.getInstance().getSDKUser().getThirdUserID() + "")
                    .addParams("ratio", CommonUtils.getIntFromMateData(getActivity(), "YF_RATIO") + "")
                    .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                @Override
                protected void onNext(WebPayUrlBean info) {
                    // The server's order ID replaces the local one, so the Payquery request that
                    // follows looks up this order.
                    mPayParams.setOrderID(info.getOi());
                    Intent intent = new Intent(getActivity(), WebReActivity.class);
                    // "bg" is "zfb" on this route and "wei" on the other, which lets WebReActivity
                    // tell them apart.
                    intent.putExtra("bg", "zfb");
                    intent.putExtra("pay_url", info.getData());
                    // Started from the fragment, so this fragment's onActivityResult receives the
                    // return. The request code 123 is not checked there.
                    startActivityForResult(intent, 123);
                }

                @Override
                protected void onError(int ret, String msg) {
                    // Any request error goes to payFailDeal, which reports code 11 and closes the
                    // dialog.
                    payFailDeal(msg);
                }
            });

        } else {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
        }
    }

    private void webWxPay() {
        // This route debounces before its install check. The other route debounces in zfbPay. Both
        // end up in the same order.
        if (IsFastClickUtils.isFastClick(500)) {//防止点击过快
            LogUtil.e("onclick to fast");
        } else {
            if (CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                LoadingDialog.showDialogForLoading(mContext, "正在拉起微信支付", true);
                // The request is identical to webZfbPay apart from the addDo value.
                SDKHttpUtils.getInstance().postBASE_PAY_URL()
                        .addDo("wx_wap")
                        .addParams("op","")
                        .addParams("gmi", BaseInfo.gAppId)
                        .addParams("oiM", mPayParams.getPrice() + "")
                        .addParams("uri", SDK.getInstance().getSDKUser().getUserID() + "")
                        .addParams("urN", SDK.getInstance().getSDKUser().getUsername())
                        .addParams("oi", mPayParams.getOrderID())
                        .addParams("time", System.currentTimeMillis() + "")
                        .addParams("os", "android")
                        .addParams("rli", mPayParams.getRoleId())
                        .addParams("rlN", mPayParams.getRoleName())
                        .addParams("srvri", mPayParams.getServerId())
                        .addParams("srvrN", mPayParams.getServerName())
                        .addParams("ext", mPayParams.getExtension())
                        .addParams("prdti", mPayParams.getProductId())
                        .addParams("prdtN", mPayParams.getProductName())
                        .addParams("prdtD", mPayParams.getProductDesc())
                        .addParams("lyi", BaseInfo.gChannelId)
                        .addParams("lyUri", SDK.getInstance().getSDKUser().getThirdUserID() + "")
                        .addParams("ratio", CommonUtils.getIntFromMateData(getActivity(), "YF_RATIO") + "")
                        .build().execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                    @Override
                    protected void onNext(WebPayUrlBean info) {
                        mPayParams.setOrderID(info.getOi());
                        Intent intent = new Intent(getActivity(), WebReActivity.class);
                        // Marks this route for WebReActivity.
                        intent.putExtra("bg", "wei");
                        intent.putExtra("pay_url", info.getData());
                        startActivityForResult(intent, 123);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payFailDeal(msg);
                    }
                });
            } else {
                ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
            }
        }
    }


    /**
     * The shared failure exit. It hides the loading dialog, reports code 11 with fixed text, and
     * closes the pay dialog.
     */
    private void payFailDeal(String msg) {
        LoadingDialog.cancelDialogForLoading();
        SDK.getInstance().onResult(11, "pay fail");
        dismiss();
    }


    /**
     * Called on the main thread by EventBus's method-naming convention. Code 10 shows success, 11
     * failure and 33 cancel. Any other code leaves the toast text empty.
     */
    public void onEventMainThread(PayResultEvent event) {
        String tips = "";
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        if (event.getPayCode() == 10) {
            tips = "支付成功";
            dismiss();
        } else if (event.getPayCode() == 11) {
            tips = "支付失败";
        } else if (event.getPayCode() == 33) {
            tips = "支付取消";
        }
        // A separate if, outside the chain above, so code 10033 shows the event's own message.
        if (event.getPayCode() == 10033) {
            tips = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(), tips);
        // Every event closes the dialog, whatever its code.
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult pay");
        // Runs for any request and result code. It shows a loading dialog, then queries the order
        // after 1000 ms.
        LoadingDialog.showDialogForLoading(getActivity(), "支付结果查询中", true);
        if (timer == null) {
            timer = new Timer();
        }
        // A one-shot task on the Timer's own thread, so getOrderResult starts off the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getOrderResult();
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initView. Cancelling the timer stops a pending query from
        // running after the view is gone.
        EventBus.getDefault().unregister(this);
        Constants.PAYDIALOGSHOWING = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * The sign is the MD5 of gAppKey followed by the same timestamp sent as "time", so both must
     * use the one captured value. For example, time 123 signs gAppKey + "123".
     */
    private void getOrderResult() {
        long time = System.currentTimeMillis();
        SDKHttpUtils.getInstance().post().url(BaseService.BASE_PAY_URL)
                .addDo("Payquery")
                .addParams("time", time + "")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oi", mPayParams.getOrderID())
                .addParams("sign", MD5.getMD5String(BaseInfo.gAppKey + time))
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                //支付成功
                LoadingDialog.cancelDialogForLoading();
                // Any successful response counts as paid and reports code 10. An error reports 11
                // through payFailDeal, with no retry.
                SDK.getInstance().onResult(10, "pay success");
                dismiss();
            }

            @Override
            protected void onError(int ret, String msg) {
                payFailDeal(msg);
            }
        });
    }

}
