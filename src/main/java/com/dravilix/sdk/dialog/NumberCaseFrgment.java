/*
 * Shows the user's claimed gift codes in a list, built as a FrameLayout rather than a fragment.
 * Each constructor inflates the layout into the view itself and calls initView. initView sets up
 * the adapter and the row clicks, then sends the 'gamecode' request with the session user, the SDK
 * token and device parameters. The reply is filtered down to claimed gifts before it fills the
 * list, and tapping a row shows that gift's code in a GetGiftCodeDialog.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GiftDatas;
import com.dravilix.sdk.net.model.GiftFragmentJBean;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

public class NumberCaseFrgment extends FrameLayout {
    private Activity mContext;
    private View mConvertView;

    public NumberCaseFrgment(@NonNull Activity context) {
        super(context);
        // Inflating with this as the root attaches the layout and returns the root, so
        // mConvertView is this view. mContext must be set before initView, which passes it to the
        // adapter and to the request.
        mConvertView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_number_case"), this);
        mContext = context;
        initView();
    }

    public NumberCaseFrgment(@NonNull Activity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mConvertView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_number_case"), this);
        mContext = context;
        initView();
    }

    private ListView dravilix_lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;

    private void initView() {
        dravilix_lv_number_case = (ListView) mConvertView.findViewById(Utils.addRInfo("id", "dravilix_lv_number_case"));

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, Utils.addRInfo("layout", "dravilix_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas t, int position, View convertView) {
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_name"), t.getName());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_end_time"), t.getE_date());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_content"), t.getContent());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_code"), t.getCode());
            }
        };
        dravilix_lv_number_case.setAdapter(commonAdapter);

        dravilix_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);
                GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(giftDatas.getCode());
                // The constructors take an Activity because a plain Context has no fragment
                // manager to show the dialog with.
                getGiftCodeDialog.show(mContext.getFragmentManager(), "GetGiftCodeDialog");
            }
        });
        initData();
    }

    private void initData() {
        // 我的礼包
        SDKHttpUtils.getInstance().postBASE_URL().addDo("gamecode").addParams("uname", BaseInfo.gSessionObj.getUname()).isShowprogressDia(false, mContext).addParams("phpsessid", SDK.getInstance().getSDKUser().getToken()).addParams("from", "u8")
                .addParams("device_id", CommonUtils.getDeviceParams(mContext)).addParams("userid", BaseInfo.gSessionObj.getUid())
                .build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {

            @Override
            protected void onError(int ret, String msg) {
                // Request errors appear as a short toast shown on the Activity.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GiftFragmentJBean t) {
                //礼包界面填充数据
                if (t.getData() != null && t.getData().size() > 0) {
                    // The loop walks backwards so that each removal shifts only entries already
                    // checked. For had values 1, 0, 0, 1 it keeps index 3, removes 2 and then 1,
                    // and keeps 0, leaving two entries. A forward loop over the shrinking list
                    // would skip the entry that follows each removal.
                    for (int k = t.getData().size() - 1; k >= 0; k--) {
                        // 不是已领取的礼包去除
                        if (t.getData().get(k).getHad() != 1) {
                            t.getData().remove(k);
                        }
                    }
                    // The filtered list can be empty if no gift is claimed. A null or empty reply
                    // skips this call, so the adapter keeps its previous data.
                    commonAdapter.setDatas(t.getData());
                } else {
                    LogUtil.i("giftbag no data");
                }
            }
        });
    }
}
