/*
 * Shows a dialog listing the current user's payment records, fetched from the get_yb_list endpoint
 * and drawn through a CommonAdapter. initView builds the views and adapter, then requests every
 * record with an empty date. An EventDoubleInt received on the bus re-requests records for a
 * "year-month" date. EventBus registration lasts from onAttach to onDestroy.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.mobile.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.PayRecordBean;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.LoadingDialog;

public class PayRecordFrgment extends BaseDialogFragment {
    private ListView dravilix_lv_pay_record;
    private ImageView dravilix_img_select;
    private TextView dravilix_pay_record_date;
    private TextView dravilix_pay_record_money;
    private ImageView dravilix_iv_close_dia;
    private RelativeLayout dravilix_rl_payrecord;
    private TextView dravilix_tv_top_title;

    /**
     * Created in initView. initData's callback writes rows into it, so initData must not run
     * before initView.
     */
    protected CommonAdapter commonAdapter;


    @Override
    public void onAttach(Activity activity) {
        // Registered before super.onAttach and unregistered in onDestroy, so events reach the
        // fragment for its whole attached life.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    public PayRecordFrgment() {
    }

    /**
     * The loading dialog is shown as not cancellable. A null or empty date is sent as "".
     */
    private void initData(String date) {
        LoadingDialog.showDialogForLoading(mContext, "正在查询...", false);
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("get_yb_list")
                .addParams("uname", SDK.getInstance().getSDKUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date) ? "" : date)
                .build().execute(new Callback<PayRecordBean>(PayRecordBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                // On error only the message is toasted, and the list keeps its previous rows.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(PayRecordBean record) {
                LogUtil.i("date : " + record.getDate());
                LogUtil.i("money : " + record.getAllmoney());
                // The header changes only when the response has a date. For example, allmoney 30
                // shows "累计充值￥30".
                if (!TextUtils.isEmpty(record.getDate())) {
                    dravilix_pay_record_date.setText(record.getDate());
                    dravilix_pay_record_money.setText("累计充值￥" + record.getAllmoney());
                }
                // The rows are replaced even when the header update above was skipped.
                commonAdapter.setDatas(record.getData());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_pay_record";
    }

    @Override
    public void initView(View view) {
        dravilix_pay_record_date = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_pay_record_date"));
        dravilix_rl_payrecord = (RelativeLayout) view.findViewById(Utils.addRInfo("id", "dravilix_rl_payrecord"));
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_pay_record_money = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_pay_record_money"));
        dravilix_pay_record_money.setTextColor(getResources().getColor(Utils.addRInfo("color", "dravilix_main_text_hint")));
        dravilix_lv_pay_record = (ListView) view.findViewById(Utils.addRInfo("id", "dravilix_lv_pay_record"));
        dravilix_img_select = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_img_select"));
        dravilix_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is created on every tap and shown under a fixed tag.
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(getFragmentManager(), "SelectPayRecordDialog");
            }
        });
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each row shows product name, date and money, with ".00" always added, so money 6 becomes
        // "￥6.00".
        commonAdapter = new CommonAdapter<PayRecordBean.DataBean>(mContext, Utils.addRInfo("layout", "dravilix_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.DataBean item, int position, View convertView) {
                holder.setText(Utils.addRInfo("id", "dravilix_pay_record_title"), item.getProductName());
                holder.setText(Utils.addRInfo("id", "dravilix_pay_record_time"), item.getDate());
                holder.setTextColorRes(Utils.addRInfo("id", "dravilix_pay_record_time"), Utils.addRInfo("color", "dravilix_main_text_hint"));
                holder.setText(Utils.addRInfo("id", "dravilix_tv_pay_record_money"),
                        "￥" + item.getMoney() + ".00");
            }
        };
        dravilix_lv_pay_record.setAdapter(commonAdapter);
        // The first load runs after setAdapter, so the callback finds the adapter in place.
        initData("");

    }

    public void onEvent(EventDoubleInt event) {
        // The date is built without zero padding, so a year value with month 3 gives "<year>-3".
        initData(event.getYear() + "-" + event.getMoon());
    }
}
