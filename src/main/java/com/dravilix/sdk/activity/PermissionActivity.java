/*
 * Runs a permission check in its own activity and reports back through a static
 * InitPermissionListener. startPermission stores the listener and launches the activity. onCreate
 * hands the activity to PermissionManager and, if nothing needs requesting, finishes and notifies
 * at once. Otherwise permission results with code 1 and activity results are forwarded to
 * PermissionManager, and the listener fires once all permissions are granted.
 */
package com.dravilix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravilix.permission.PermissionListener;
import com.dravilix.permission.PermissionManager;
import com.dravilix.sdk.utils.LogUtil;

public class PermissionActivity extends Activity {

    private static final String TAG = "dravilix";
    /**
     * Static so the caller's listener survives the activity launch. A second startPermission
     * before the first completes overwrites it. It is cleared after onGranted so it fires at most
     * once.
     */
    public static InitPermissionListener initPermissionListener;

    public static void startPermission(Context context, InitPermissionListener permissionListener) {
        initPermissionListener = permissionListener;
        Intent intent = new Intent(context, PermissionActivity.class);
        LogUtil.e("启动权限页");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("权限页面onCreate");
        PermissionManager.getDefault().init(this);
        // The activity finishes before onGranted runs, so the listener is called while the
        // activity is closing.
        if (!PermissionManager.getDefault().isNeedrequestPermissons(this)) {
            LogUtil.e("权限已经获取完毕");
            finish();
            if (initPermissionListener != null) {
                initPermissionListener.onGranted();
                initPermissionListener = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        switch (requestCode) {
            // Results for any other request code are ignored.
            case 1:
                PermissionManager.getDefault().onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionListener() {
                    @Override
                    public void onAllPermissionGranted() {
                        LogUtil.e("权限已经获取完毕");
                        if (initPermissionListener != null) {
                            initPermissionListener.onGranted();
                        }
                        PermissionActivity.this.finish();
                        initPermissionListener = null;
                    }
                });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to PermissionManager unfiltered.
        PermissionManager.getDefault().onActivityForResult(this, requestCode, resultCode, data);
    }

    public interface InitPermissionListener {
        void onGranted();
    }

}
