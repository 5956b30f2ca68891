/*
 * Builds and shows modal loading dialogs from the dravilix_dialog_loading layout, with the message
 * in tv_loadview_msg and the _CustomDialog style. The static overloads share one static dialog:
 * each replaces the previous one, and cancelDialogForLoading closes whichever is current.
 * Overloads taking a Context resolve resources through it, while the Activity overloads use the
 * context-free Utils.addRInfo. Instance methods keep their own dialog, optionally raised to an
 * overlay window, closed with cancelCustomDialogForLoading.
 */
package com.dravilix.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

public class LoadingDialog {
	/**
	 * Shared by every static overload; whichever showed last is the one cancelDialogForLoading
	 * acts on.
	 */
	private static android.app.Dialog mLoadingDialog;
	/**
	 * Per instance, so it is independent of the static dialog and only this object can cancel it.
	 */
	private Dialog mCustomLoadingDialog;

	/**
	 * Back press closes the dialog only when cancelable is true; touches outside never do.
	 */
	public static Dialog showDialogForLoading(Context context,
			String tvText, boolean cancelable) {
		// Closes any showing loading dialog first so the new one does not stack over it.
		cancelDialogForLoading();

		View view = LayoutInflater.from(context).inflate(
				Utils.addRInfo(context, "layout", "dravilix_dialog_loading"), null);
		TextView loadview_msg = (TextView) view.findViewById(Utils.addRInfo(
				context, "id", "tv_loadview_msg"));
		loadview_msg.setText(tvText);
		mLoadingDialog = new android.app.Dialog(context,Utils.addRInfo(context, "style","_CustomDialog"));// 创建自定义样式
		mLoadingDialog.setCancelable(cancelable);// 是否按返回键消失
		mLoadingDialog.setCanceledOnTouchOutside(false);// 点击外部不消失

		mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {
			mLoadingDialog.show();
		}
		return mLoadingDialog;
	}

	public static Dialog showDialogForLoading(Context context,
			String tvText, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
		View view = LayoutInflater.from(context).inflate(
				Utils.addRInfo(context, "layout", "dravilix_dialog_loading"), null);
		TextView loadview_msg = (TextView) view.findViewById(Utils.addRInfo(
				context, "id", "tv_loadview_msg"));
		loadview_msg.setText(tvText);

		// Unlike the overload above, this one does not call cancelDialogForLoading; it dismisses a
		// showing dialog itself, which skips cancel listeners.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		mLoadingDialog = new android.app.Dialog(context,Utils.addRInfo(context, "style","_CustomDialog"));
		// 创建自定义样式
		mLoadingDialog.setCancelable(cancelable);// 是否按返回键消失
		mLoadingDialog.setCanceledOnTouchOutside(false);// 点击外部不消失
		mLoadingDialog.setContentView(view,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {
			mLoadingDialog.show();
			// The listener is attached after show, so it fires when this dialog is later dismissed
			// or cancelled, not for the one replaced above.
			mLoadingDialog.setOnDismissListener(dismissListener);
		}
		return mLoadingDialog;
	}

    /**
     * Always cancelable by back press, with the fixed text "加载中...".
     */
    public static Dialog showDialogForLoading(Activity context) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(
                Utils.addRInfo("layout", "dravilix_dialog_loading"), null);
        TextView loadview_msg = (TextView) view.findViewById(Utils.addRInfo(
                "id", "tv_loadview_msg"));
        loadview_msg.setText("加载中...");
        mLoadingDialog = new android.app.Dialog(context,Utils
                .addRInfo("style", "_CustomDialog"));// 创建自定义样式
        mLoadingDialog.setCancelable(true);// 是否按返回键消失
        mLoadingDialog.setCanceledOnTouchOutside(false);// 点击外部不消失

        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Same as the overload above but with caller-supplied text.
     */
    public static Dialog showDialogForLoading(Activity context, String tvText) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(
                Utils.addRInfo("layout", "dravilix_dialog_loading"), null);
        TextView loadview_msg = (TextView) view.findViewById(Utils.addRInfo(
                "id", "tv_loadview_msg"));
        loadview_msg.setText(tvText);
        mLoadingDialog = new android.app.Dialog(context,Utils.addRInfo("style",
                "_CustomDialog"));// 创建自定义样式
        mLoadingDialog.setCancelable(true);// 是否按返回键消失
        mLoadingDialog.setCanceledOnTouchOutside(false);// 点击外部不消失

        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Does nothing unless a dialog is showing; a dialog that was never shown stays referenced
     * until the next show replaces it.
     */
    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {

                if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
                    // cancel runs any cancel listener and then the dismiss listener, such as the
                    // one set by the four-argument overload.
                    mLoadingDialog.cancel();
                }

            } catch (Exception e) {
                // ignored: the dialog reference is cleared below either way
            } finally {
                mLoadingDialog = null;
            }
        }
    }


	/**
	 * Shows the default text; the dialog is returned so the caller can hold or close it directly.
	 */
	public Dialog showCustomDialogForLoading(Activity context) {
		initCustomDiaLoading(context, "加载中...");
		return mCustomLoadingDialog;
	}

	public Dialog showCustomDialogForLoading(Activity context, String tvText) {
		initCustomDiaLoading(context, tvText);
		return mCustomLoadingDialog;
	}

	/**
	 * Each call builds a new dialog and overwrites mCustomLoadingDialog, so
	 * cancelCustomDialogForLoading reaches only the latest one.
	 */
	private void initCustomDiaLoading(Activity context, String tv) {
		View view = LayoutInflater.from(context).inflate(
				Utils.addRInfo("layout", "dravilix_dialog_loading"), null);
		TextView loadview_msg = (TextView) view.findViewById(Utils.addRInfo("id", "tv_loadview_msg"));
		loadview_msg.setText(tv);
		mCustomLoadingDialog = new android.app.Dialog(context,Utils.addRInfo("style", "_CustomDialog"));// 创建自定义样式
		mCustomLoadingDialog.setCancelable(true);// 是否按返回键消失
		mCustomLoadingDialog.setCanceledOnTouchOutside(false);// 点击外部不消失
		// A system-level window shows above other apps and needs the overlay permission, and from
		// Android 8 only TYPE_APPLICATION_OVERLAY is allowed. Without the permission the dialog stays
		// an ordinary window of the activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
			// The window type is set before show below, while the window is not yet added.
			mCustomLoadingDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//设置是系统级别弹出
		}
		mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mCustomLoadingDialog.show();
	}

	/**
	 * Does nothing before the first show; after that it cancels the latest dialog even if it is
	 * already closed.
	 */
	public void cancelCustomDialogForLoading() {
		if (mCustomLoadingDialog != null) {
			mCustomLoadingDialog.cancel();
		}
	}
}
