/*
 * Switches a content area between two panels with a pair of radio tabs. initView checks the first
 * tab and adds the gift panel. Each tab click empties the LinearLayout and adds a fresh instance
 * of the chosen panel, sized to fill it. One panel is shown at a time, and its state is rebuilt on
 * every switch. The close image dismisses the dialog.
 */
package com.dravilix.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

/**
 * @Description: 礼包中心测试弹窗
 */
public class GiftBagDialogTest extends BaseDialogFragment implements View.OnClickListener {
    private RadioGroup dravilix_rg_select_gift;
    private RadioButton dravilix_rb_select_gift;
    private RadioButton dravilix_rb_select_case_number;
    private LinearLayout dravilix_fl_gift_content;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;

    public GiftBagDialogTest() {
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_gift_bag_test";
    }

    @Override
    public void initView(View view) {

        dravilix_rg_select_gift = (RadioGroup) view.findViewById(Utils.addRInfo("id", "dravilix_rg_select_gift"));
        // The RadioGroup is registered too. A click on it outside both tabs changes nothing.
        dravilix_rg_select_gift.setOnClickListener(this);
        dravilix_rb_select_gift = (RadioButton) view.findViewById(Utils.addRInfo("id", "dravilix_rb_select_gift"));
        dravilix_rb_select_case_number = (RadioButton) view
                .findViewById(Utils.addRInfo("id", "dravilix_rb_select_case_number"));
        // Checking the first tab here matches the gift panel that initView adds at its end, so the
        // selected tab and the shown panel agree from the start.
        dravilix_rb_select_gift.setChecked(true);
        dravilix_rb_select_gift.setOnClickListener(this);
        dravilix_rb_select_case_number.setOnClickListener(this);

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_fl_gift_content = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_fl_gift_content"));
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

        showGiftBagDiag();
    }

    @Override
    public void onClick(View v) {
        if (v == dravilix_iv_close_dia) {
            dismiss();
        } else if (v == dravilix_rb_select_gift || v == dravilix_rb_select_case_number) {
            // Clearing first keeps exactly one child in the container. Clicking the tab that is
            // already selected still replaces its panel with a new one.
            dravilix_fl_gift_content.removeAllViews();
            if (v == dravilix_rb_select_gift) {
                showGiftBagDiag();
            } else if (v == dravilix_rb_select_case_number) {
                showGiftBagNumberCase();
            }
        }
    }

    /**
     * @Description: 显示礼包中心
     *               void
     */
    private void showGiftBagDiag() {
        // A new panel is built on each call, and nothing is carried over from a previous one. It
        // receives the dialog's context.
        GiftBagFragment giftBagFragment = new GiftBagFragment(mContext);
        dravilix_fl_gift_content.addView(giftBagFragment, getChildViewParams());
    }

    /**
     * @Description: 显示礼包码
     *               void
     */
    private void showGiftBagNumberCase() {
        // Built the same way as the gift panel: a new instance on each tab click, added after the
        // container was emptied.
        NumberCaseFrgment numberCaseFrgment = new NumberCaseFrgment(mContext);
        dravilix_fl_gift_content.addView(numberCaseFrgment, getChildViewParams());
    }

    /**
     * @Description: 子view的宽高均填满父布局
     * @return LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        // Both dimensions are MATCH_PARENT, so the single panel takes the whole content area.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

}
