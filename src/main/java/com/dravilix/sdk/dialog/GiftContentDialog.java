/*
 * Shows the details of one gift pack in a dialog: name, remaining count, deadline, content and
 * usage text, taken from the GiftDatas given to the constructor. initView fills the views from
 * that item, and the close icon dismisses the dialog.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.net.model.GiftDatas;
import com.dravilix.sdk.utils.Utils;

/**
 * Suppresses the lint check on fragments that take constructor arguments, since this dialog gets
 * its item through the constructor.
 */
@SuppressLint("ValidFragment")
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dravilix_btn_lookforgamecode;
    private TextView dravilix_tv_gift_surplus_detail;
    private TextView dravilix_tv_gift_deadline_detail;
    private TextView dravilix_tv_gift_content_detail;
    private TextView dravilix_tv_gift_getgift_detail;
    private ImageView dravilix_iv_close_dia;
    private GiftDatas giftDatas;
    private TextView dravilix_tv_gift_name_detail;
    private TextView dravilix_tv_top_title;

    /**
     * The item is only stored here; initView reads it, so it must be non-null by the time the view
     * is built.
     */
    public GiftContentDialog(GiftDatas item) {
        this.giftDatas = item;
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_gift_content";
    }

    @Override
    public void initView(View view) {

        dravilix_tv_gift_name_detail = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_name_detail"));
        dravilix_tv_gift_name_detail.setText(giftDatas.getName());

        dravilix_tv_gift_surplus_detail = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_surplus_detail"));
        // Unlike the list row, the remaining count is shown as the bare value with no label.
        dravilix_tv_gift_surplus_detail.setText(giftDatas.getNum());
        dravilix_tv_gift_deadline_detail = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_deadline_detail"));
        dravilix_tv_gift_deadline_detail.setText(giftDatas.getE_date());
        dravilix_btn_lookforgamecode = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_btn_lookforgamecode"));

        dravilix_tv_gift_content_detail = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_content_detail"));
        dravilix_tv_gift_content_detail.setText(giftDatas.getContent());

        dravilix_tv_gift_getgift_detail = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_getgift_detail"));
        dravilix_tv_gift_getgift_detail.setText(giftDatas.getUsage());

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));


    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view that registers this listener, so any other click does
        // nothing.
        if (v == dravilix_iv_close_dia) {
            this.dismiss();
        }
    }
}
