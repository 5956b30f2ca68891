/*
 * A non-cancelable dialog fragment that shows update text from its arguments and, on confirm,
 * starts the next step chosen by down_type. A down_type of 1 opens the URL in an external activity
 * and adds a tips dialog; any other value adds a DownLoadDialog carrying the same url, type and
 * text. Type 1 dismisses this dialog after confirm, while type 2 hides the back button and keeps
 * it open. onStart sizes the window from the shorter screen side.
 */
package com.dravilix.sdk.versionupdates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.dialog.BaseDialogFragment;
import com.dravilix.sdk.utils.Utils;

public class VersionUpdateDialog extends BaseDialogFragment {
    public static final String URL = "url";
    public static final String TYPE = "type";
    /**
     * These keys are shared with VersionUpdateManager, which fills the arguments, and with
     * DownLoadDialog, which receives url, type and text.
     */
    public static String DOWN_TYPE = "down_type";
    public static final String TEXT = "text";

    private TextView dravilix_tv_version_upgrade, dravilix_tv_confirm;
    private ImageView dravilix_iv_dialog_back;

    @Override
    public String getLayoutId() {
        return "dravilix_view_versionundate";
    }

    @Override
    public void initView(View view) {
        // The back key and outside touches do not close the dialog; only the back image or a type
        // 1 confirm does.
        setCancelable(false);
        dravilix_tv_version_upgrade = view.findViewById(Utils.addRInfo("id", "dravilix_tv_version_upgrade"));
        // Arguments must be set before the dialog is shown, because getArguments() is used without
        // a null check here and in the click handlers.
        dravilix_tv_version_upgrade.setText(getArguments().getString(TEXT));
        dravilix_tv_confirm = view.findViewById(Utils.addRInfo("id", "dravilix_tv_confirm"));
        dravilix_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // getInt returns 0 for a missing key, so a missing down_type goes to the
                    // download dialog.
                    if (getArguments().getInt(DOWN_TYPE)==1){
                        openBrowser();
                    }else {
                        showDownLoadDialog();
                    }
                    if (getArguments().getInt(TYPE) == 1) {
                        dismissAllowingStateLoss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        dravilix_iv_dialog_back = view.findViewById(Utils.addRInfo("id", "dravilix_iv_dialog_back"));
        dravilix_iv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // With type 2 and setCancelable(false), the user has no way left in this dialog to close
        // it.
        if(getArguments().getInt(TYPE)==2){
            dravilix_iv_dialog_back.setVisibility(View.GONE);
        }
    }

    private void showDownLoadDialog() {
        DownLoadDialog downLoadDialog = new DownLoadDialog();
        Bundle bundle = new Bundle();
        bundle.putString(URL, getArguments().getString(URL));
        bundle.putInt(TYPE, getArguments().getInt(TYPE));
        bundle.putString(TEXT, getArguments().getString(TEXT));
        downLoadDialog.setArguments(bundle);
        if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            getFragmentManager().beginTransaction().add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
        }
    }

    private void openBrowser(){
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getArguments().getString(URL)));
            getActivity().startActivity(intent);
            // Only reached if startActivity did not throw; for example, when no activity can
            // handle the URL, the catch skips the tips dialog.
            DownloadTipsDialog tipsDialog = new DownloadTipsDialog();
            if (!tipsDialog.isAdded() && !tipsDialog.isVisible() && !tipsDialog.isRemoving()){
                getFragmentManager().beginTransaction().add(tipsDialog, "tipsDialog").commitAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The shorter side sets both dimensions; a 1080x1920 screen gets 972x864, and a
            // 2400x1080 screen gets the same 972x864.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.9), (int) (dmDisplayMetrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.9), (int) (dmDisplayMetrics.widthPixels * 0.8));
            }
        }
    }
}
