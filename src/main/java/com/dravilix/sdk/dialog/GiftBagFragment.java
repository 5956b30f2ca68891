/*
 * Shows the current user's gift packs in a list and lets the user claim a code for one. The
 * constructor inflates the layout and calls initView, which binds each GiftDatas to a row, wires
 * row clicks to a detail dialog, and triggers the first load through initData. Clicking a row's
 * claim button runs getGiftCode; on success it reloads the list quietly, posts the claimed item on
 * the default EventBus and shows the returned code in a GetGiftCodeDialog. Both requests take the
 * user name and id from BaseInfo.gSessionObj and the token from the SDK user, so a session must
 * exist before this view is built.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.log.Log;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GiftCodeJBean;
import com.dravilix.sdk.net.model.GiftDatas;
import com.dravilix.sdk.net.model.GiftFragmentJBean;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

public class GiftBagFragment extends FrameLayout {
    private View mView;
    /**
     * Kept as an Activity, not a plain Context, because the dialogs are shown through its
     * getFragmentManager().
     */
    private Activity mContext;
    private ListView dravilix_lv_gift_bag;
    private TextView dravilix_tv_test;
    /**
     * Created in initView and filled by the initData callback, so initView must run before any
     * load result arrives.
     */
    private CommonAdapter<GiftDatas> commonAdapter;


    public GiftBagFragment(@NonNull Activity context) {
        super(context);
        mContext = context;
        // Passing this as the root attaches the inflated layout to this FrameLayout, so mView is
        // the view that initView searches for the list.
        mView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_gift_bag"),this);
        initView();

    }

    public GiftBagFragment(@NonNull Activity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_gift_bag"), null);
        initView();
    }

    private void initView() {
        dravilix_lv_gift_bag = (ListView) mView.findViewById(Utils.addRInfo("id", "dravilix_lv_gift_bag"));
        // convert runs each time a row is bound, so every row's texts, icon and button state come
        // from the item at that position.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, Utils.addRInfo("layout", "dravilix_item_gift_bag")) {
            @Override
            public void convert(final ViewHolder holder, final GiftDatas giftData, int position, View convertView) {
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_name"), giftData.getName());
                holder.setText(Utils.addRInfo("id", "dravilix_main_text_content"), giftData.getContent());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_surplus"), "剩余量:" + giftData.getNum());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_deadline"), "截止日期:" + giftData.getE_date());
                holder.setImageUrl(Utils.addRInfo("id", "dravilix_gift_gameicon"), giftData.getImg());


                // Checks run in order, so a pack the user already holds reads as claimed even when
                // none are left; e.g. had=1 and num "0" shows 已领取, and had=0 with num "0" shows
                // 已领完; both disable the button.
                if (giftData.getHad() == 1) {
                    holder.setText(Utils.addRInfo("id", "dravilix_btn_getgift"), "已领取");
                    holder.setEnable(Utils.addRInfo("id", "dravilix_btn_getgift"), false);
                } else if (giftData.getNum().equals("0")) {
                    holder.setText(Utils.addRInfo("id", "dravilix_btn_getgift"), "已领完");
                    holder.setEnable(Utils.addRInfo("id", "dravilix_btn_getgift"), false);

                } else {
                    holder.setText(Utils.addRInfo("id", "dravilix_btn_getgift"), "领取");
                    holder.setEnable(Utils.addRInfo("id", "dravilix_btn_getgift"), true);
                }

                // A new listener is set on every bind because rows are recycled, and each listener
                // must capture the item now shown in that row.
                holder.setOnClickListener(Utils.addRInfo("id", "dravilix_btn_getgift"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGiftCode(giftData);
                    }
                });
            }
        };

        dravilix_lv_gift_bag.setAdapter(commonAdapter);
        dravilix_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter, so it is the same GiftDatas object that
                // was bound to that row.
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);
                GiftContentDialog giftContentDialog = new GiftContentDialog(giftDatas);
                giftContentDialog.show(mContext.getFragmentManager(), "GiftContentDialog");
            }
        });
        // The first load shows a progress dialog; later refreshes from getGiftCode pass false.
        initData(true);
    }


    /**
     * Sends a get_gamecode request for one pack, identified by its hd value, with the session,
     * device and user fields added to the request.
     */
    private void getGiftCode(final GiftDatas giftDatas) {
        Log.e("dravilix", "领取礼包：" + giftDatas.getName());
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_gamecode")
                .addParams("username", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext)
                .addParams("phpsessid", SDK.getInstance().getSDKUser().getToken())
                .addParams("from", "u8")
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", CommonUtils.getDeviceParams(mContext))
                .addParams("userid", BaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GiftCodeJBean bean) {
                        // Reloads without a progress dialog so the counts and claimed states in
                        // the list match the server after the claim.
                        initData(false);

                        LogUtil.i(bean.getCode());
                        // The posted object is the item as it was when the button was clicked, not
                        // the entry from the reload started above.
                        EventBus.getDefault().post(giftDatas);
                        GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(bean.getCode());
                        getGiftCodeDialog.show(mContext.getFragmentManager(), "GetGiftCodeDialog");
                    }
                });
    }

    /**
     * Fetches the gift pack list with a gamecode request; isShowDialog controls only whether a
     * progress dialog appears while it runs.
     */
    private void initData(boolean isShowDialog) {
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("gamecode")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(isShowDialog, mContext)
                .addParams("phpsessid", SDK.getInstance().getSDKUser().getToken())
                .addParams("from", "u8")
                .addParams("device_id", CommonUtils.getDeviceParams(mContext))
                .addParams("userid", BaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean bean) {
                        // Replaces the whole adapter list with the server's data rather than
                        // merging it into the rows already shown.
                        commonAdapter.setDatas(bean.getData());
                    }
                });
    }
}
