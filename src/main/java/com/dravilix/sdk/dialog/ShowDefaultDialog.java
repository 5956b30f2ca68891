/*
 * Builds a confirmation dialog with a title, content text and two buttons, on one shared instance
 * created lazily. Callers chain the setters to store text, listeners and the one-button flag, then
 * call show. initView copies that stored state onto the views when the layout is inflated. Nothing
 * here resets the stored fields, so values set by one caller stay in place for the next caller
 * unless they are overwritten.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

/**
 * Description: 带标题、内容和确定/取消按钮的通用Dialog
 */

public class ShowDefaultDialog extends BaseDialogFragment {

    /**
     * The single instance handed out by getDefault; once created it is never cleared in this
     * class.
     */
    private static ShowDefaultDialog defaultInstance = null;
    private TextView dravilix_tv_dialog_lift;
    private TextView dravilix_tv_dialog_right;
    private TextView dravilix_tv_dialog_content;
    private TextView dravilix_tv_dialog_title;
    private View.OnClickListener liftClickListener, rightClickListener,titleClickListener;
    private String title, content;
    private boolean isShowOneBtn = false;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_showdefault";
    }

    /**
     * Creates the instance on the first call while holding the class lock, and returns that same
     * object on every later call.
     */
    public static ShowDefaultDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (ShowDefaultDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ShowDefaultDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Forwards to setCancelable and returns this, so it can sit in the same setter chain as the
     * other options.
     */
    public ShowDefaultDialog setDiaCancelable(boolean isCanceled) {
        super.setCancelable(isCanceled);
        return this;
    }

    /**
     * When true, initView hides the right button and the left button stays visible; when false,
     * nothing is hidden.
     */
    public ShowDefaultDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ShowDefaultDialog setLiftClickListener(View.OnClickListener listener) {
        this.liftClickListener = listener;
        return this;
    }

    public ShowDefaultDialog setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    public ShowDefaultDialog setClickTitleListern(View.OnClickListener listener) {
        this.titleClickListener = listener;
        return this;
    }

    @Override
    public void initView(View rootView) {
        // The title view keeps the layout's own text when title is null or empty.
        dravilix_tv_dialog_title = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_title"));
        if (!TextUtils.isEmpty(title)) {
            dravilix_tv_dialog_title.setText(title);
        }

        if (titleClickListener != null) {
            dravilix_tv_dialog_title.setOnClickListener(titleClickListener);
        }
        dravilix_tv_dialog_content = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_content"));
        // Unlike the title, content is applied unconditionally, so a null value leaves the view
        // empty.
        dravilix_tv_dialog_content.setText(content);

        dravilix_tv_dialog_lift = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        // Both button labels are fixed here and have no setter, so callers can change only the
        // click behaviour.
        dravilix_tv_dialog_lift.setText("确定");
        // Without a supplied listener the left button just dismisses. A supplied listener replaces
        // that behaviour, so it must call dismiss itself if the dialog should close.
        if (liftClickListener != null) {
            dravilix_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            dravilix_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDefaultDialog.this.dismiss();
                }
            });
        }

        dravilix_tv_dialog_right = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        dravilix_tv_dialog_right.setText("取消");
        // Same fallback as the left button: no listener means a tap only dismisses the dialog.
        if (rightClickListener != null) {
            dravilix_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            dravilix_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDefaultDialog.this.dismiss();
                }
            });
        }

        // Hiding happens after both listeners are wired, so a hidden right button still holds its
        // listener.
        if (isShowOneBtn) {
            dravilix_tv_dialog_right.setVisibility(View.GONE);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when already added, so repeated calls on the shared instance do not add
        // it twice. The add runs at once, so a call right after this one sees it.
        if (!isAdded()) {
            super.show(manager, tag);
            manager.executePendingTransactions();
        }
    }
}
