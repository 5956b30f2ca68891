/*
 * Shows an agreement dialog with two action buttons and two underlined links. A button tap
 * dismisses the dialog first, then forwards to the optional OnButtonClickListener. A link tap
 * leaves the dialog open and starts CommonWebActivity with a "url" extra: one URL is built from
 * BaseService.APP_DOMAIN, the other comes from ConnectSDK's getPoliceCheck().getYsurl(). onStart
 * sizes the window from the screen's shorter side.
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

/**
 * Description: 临时协议Dialog
 */

public class TemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView mTextViewLeft;
    private TextView mTextViewRight;

    private TextView dravilix_tv_yonghuxieyi, dravilix_tv_yinsixieyi;

    private OnButtonClickListener mOnButtonClickListener;

    /**
     * Receives the two button taps; each method runs only after the dialog has been dismissed.
     */
    public interface OnButtonClickListener {
        /**
         * 左边按钮被点击事件
         */
        void onLeftButtonClick();
        /**
         * 右边按钮被点击事件
         */
        void onRightButtonClick();
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_temporary_agreement";
    }

    @Override
    public void initView(View rootView) {
        mTextViewLeft = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        mTextViewRight = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        dravilix_tv_yonghuxieyi = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_yonghuxieyi"));
        dravilix_tv_yinsixieyi = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_yinsixieyi"));
        // setFlags replaces all of the paint's flags with underline alone, which is why the
        // setAntiAlias calls below turn antialiasing back on afterwards.
        dravilix_tv_yonghuxieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dravilix_tv_yinsixieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dravilix_tv_yonghuxieyi.getPaint().setAntiAlias(true);
        dravilix_tv_yinsixieyi.getPaint().setAntiAlias(true);
        mTextViewLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        dravilix_tv_yonghuxieyi.setOnClickListener(this);
        dravilix_tv_yinsixieyi.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initView.
        if (view == mTextViewLeft) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onLeftButtonClick();
            }
        } else if (view == mTextViewRight) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
        } else if (view == dravilix_tv_yonghuxieyi) {
            // The link opens a web activity on top of the dialog, and the dialog stays shown.
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", BaseService.APP_DOMAIN + "/yonghu.html"));
        } else if (view == dravilix_tv_yinsixieyi) {
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", ConnectSDK.getInstance().getPoliceCheck().getYsurl()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // Both sizes come from the shorter side, so orientation does not change the box. For
        // example, 1920x1080 and 1080x1920 both give 864x896 (0.8 and 0.83 of 1080, truncated).
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.83));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.widthPixels * 0.83));
            }

        }

    }

    /**
     * Must be set before a tap to receive it; with null the buttons only dismiss.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }
}
