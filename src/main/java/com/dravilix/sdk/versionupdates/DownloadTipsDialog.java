/*
 * Shows a tip dialog built from the dravilix_dialog_download_tips layout, whose confirm view only
 * closes it.
 */
package com.dravilix.sdk.versionupdates;

import android.view.View;
import android.widget.TextView;

import com.dravilix.sdk.dialog.BaseDialogFragment;
import com.dravilix.sdk.utils.Utils;

public class DownloadTipsDialog extends BaseDialogFragment {
    private TextView dravilix_tv_confirm;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_download_tips";
    }

    @Override
    public void initView(View root) {
        dravilix_tv_confirm = root.findViewById(Utils.addRInfo("id", "dravilix_tv_confirm"));
        dravilix_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the host activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
    }
}
