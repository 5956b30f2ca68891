/*
 * Shows a dialog with a notice line, two underlined links that each open CommonWebActivity at a
 * different URL, and a right button. initView resolves the views by resource name and sends all
 * three clicks to onClick. The right button dismisses the dialog and then notifies an optional
 * OnButtonClickListener. onStart sizes the window from the screen's shorter side.
 */
package com.dravilix.sdk.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.utils.Utils;

public class ZuixinXieyiDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView mTextViewRight;
    private TextView dravilix_tv_yonghuxieyi;
    private TextView dravilix_tv_yinsixieyi;
    private TextView dravilix_zhiyin_1;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_zuixin_xieyi";
    }

    @Override
    public void initView(View view) {
        // Views are resolved by resource type and name through Utils.addRInfo rather than through
        // generated R fields.
        mTextViewRight = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        dravilix_tv_yonghuxieyi = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_yonghuxieyi"));
        dravilix_tv_yinsixieyi = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_yinsixieyi"));
        dravilix_zhiyin_1 = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_zhiyin_1"));
        dravilix_zhiyin_1.setText("\t\t\t用户协议和隐私协议已更新至最新，请您务必仔细阅读：");
        // setFlags replaces all of the paint's flags, so anti-aliasing has to be switched on again
        // afterwards.
        dravilix_tv_yonghuxieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        dravilix_tv_yinsixieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        dravilix_tv_yonghuxieyi.getPaint().setAntiAlias(true);//抗锯齿
        dravilix_tv_yinsixieyi.getPaint().setAntiAlias(true);//抗锯齿
        dravilix_tv_yonghuxieyi.setOnClickListener(this);
        dravilix_tv_yinsixieyi.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first and then calls the listener, which is null when none was set.
        if (v == mTextViewRight) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
        } else if (v == dravilix_tv_yonghuxieyi) {
            // The user link's page is built from BaseService.APP_DOMAIN, while the privacy link's
            // URL comes from ConnectSDK's police check data.
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                .putExtra("url", BaseService.APP_DOMAIN+"/yonghu.html"));
        } else if (v == dravilix_tv_yinsixieyi) {
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                .putExtra("url", ConnectSDK.getInstance().getPoliceCheck().getYsurl()));

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the shorter screen side for both dimensions. A 1920x1080 landscape screen gives 864
        // by 896 (1080 x 0.83 truncated), the same as a 1080x1920 portrait screen.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returns without resizing when there is no dialog or window yet.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        //为获取屏幕宽、高
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.83));
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.83));
        }
    }

    /**
     * Stays null until setOnButtonClickListener is called, so the right button then only dismisses
     * the dialog.
     */
    private OnButtonClickListener mOnButtonClickListener;
    public interface OnButtonClickListener {
        /**
         * left button callback
         */
        void onLeftButtonClick();

        /**
         * right button callback
         */
        void onRightButtonClick();

    }
    /**
     * Replaces any earlier listener. Only onRightButtonClick is called by this dialog.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }
}
