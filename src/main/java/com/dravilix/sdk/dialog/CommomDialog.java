/*
 * Shows a confirm dialog with a title, content and up to two buttons, configured by chained
 * setters that only store values. initView copies those values into the views when the view is
 * created, so the setters must run before show; changes made later are not displayed. getDefault
 * hands out one shared instance, and show adds it at most once.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

/**
 * @describe描述 确认取消对话框
 */
@SuppressLint("ValidFragment")
public class CommomDialog extends BaseCustomDialogFragment {

    private TextView dravilix_tv_dialog_lift;
    private TextView dravilix_tv_dialog_right;
    private TextView dravilix_tv_dialog_title;
    private TextView dravilix_tv_dialog_content;

    private static CommomDialog defaultInstance;
    private String title;
    /**
     * When true, initView hides the right button.
     */
    private boolean isShowOneBtn = false;//是否显示一个按钮
    private String content;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    /**
     * Empty strings mean the button texts from the layout are kept.
     */
    private String liftBtnStr = "";
    private String rightBtnStr = "";

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_commom";
    }

    @Override
    public void initView(View view) {
        dravilix_tv_dialog_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_title"));
        dravilix_tv_dialog_title.setText(title);

        dravilix_tv_dialog_content = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_content"));
        dravilix_tv_dialog_content.setText(content);

        dravilix_tv_dialog_lift = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        // A button with no listener gets no click handler, so tapping it neither acts nor
        // dismisses.
        if (liftClickListener != null) {
            dravilix_tv_dialog_lift.setOnClickListener(liftClickListener);
        }

        dravilix_tv_dialog_right = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        if (rightClickListener != null) {
            dravilix_tv_dialog_right.setOnClickListener(rightClickListener);
        }

        if (isShowOneBtn) {
            dravilix_tv_dialog_right.setVisibility(View.GONE);
        }

        // Null or empty button text keeps the text defined in the layout.
        if (dravilix_tv_dialog_lift != null && !TextUtils.isEmpty(liftBtnStr)) {
            dravilix_tv_dialog_lift.setText(liftBtnStr);
        }

        if (dravilix_tv_dialog_right != null && !TextUtils.isEmpty(rightBtnStr)) {
            dravilix_tv_dialog_right.setText(rightBtnStr);
        }
    }

    /**
     * The shared dialog while it is shown, so its callers can dismiss it through here; otherwise a
     * fresh one, so no earlier use's texts, flags or listeners carry over.
     */
    public static CommomDialog getDefault() {
        if (defaultInstance == null || !defaultInstance.isAdded()) {
            synchronized (CommomDialog.class) {
                // The check is repeated inside the lock so that two threads racing past the first
                // check do not both create instances.
                if (defaultInstance == null || !defaultInstance.isAdded()) {
                    defaultInstance = new CommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Wraps setCancelable so the call can be chained; like every other setter here, it returns
     * this.
     */
    public CommomDialog setDiaCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * Takes effect only in initView, so it must be set before show.
     */
    public CommomDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public CommomDialog setLeftText(String text) {
        liftBtnStr = text;
        return this;
    }

    public CommomDialog setRightText(String text) {
        rightBtnStr = text;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Added at once, and only once: a second show while it is up is skipped.
        if (!isAdded()) {
            super.show(manager, tag);
            // Running pending transactions makes isAdded true right away, which both the check
            // above and getDefault rely on.
            manager.executePendingTransactions();
        }
    }
}
