/*
 * A lazily created singleton that posts a "forcedUpdate" request and, when the response carries
 * data of type 1 or 2, shows a VersionUpdateDialog built from that data. The activity given to
 * checkVersion is kept in a field and used later, when the asynchronous callback shows the dialog.
 * Errors and other types produce no visible result.
 */
package com.dravilix.sdk.versionupdates;

import android.app.Activity;
import android.os.Bundle;

import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.VersionUpdateBean;

public class VersionUpdateManager {

    private static VersionUpdateManager defaultInstance;
    private Activity context;

    /**
     * The instance is created once, on the first call under the class lock, and every later call
     * returns the same object.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(Activity context) {
        // Each call overwrites the field, so a late response is shown on the activity from the
        // most recent call.
        this.context = context;
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("forcedUpdate")
                .build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onNext(VersionUpdateBean versionUpdateBean) {
                        if (versionUpdateBean.getData() != null) {
                            // Any other type, including 0 when unset, shows nothing.
                            if (versionUpdateBean.getData().getType() == 1 || versionUpdateBean.getData().getType() == 2) {
                                showUpdateView(versionUpdateBean);
                            }
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg) {

                    }
                });
    }


    private void showUpdateView(VersionUpdateBean versionUpdateBean) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdateDialog.TEXT, versionUpdateBean.getData().getText());
        bundle.putString(VersionUpdateDialog.URL, versionUpdateBean.getData().getUrl());
        bundle.putInt(VersionUpdateDialog.TYPE, versionUpdateBean.getData().getType());
        // Copies all four values under the dialog's keys, which VersionUpdateDialog reads in
        // initView and its click handlers.
        bundle.putInt(VersionUpdateDialog.DOWN_TYPE, versionUpdateBean.getData().getDown_type());
        versionUpdateDialog.setArguments(bundle);
        versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }
}
