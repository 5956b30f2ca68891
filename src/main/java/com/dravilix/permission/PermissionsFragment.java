/*
 * A fragment without its own UI that issues runtime permission requests and turns the answers into
 * PermissionsObserver calls. addPermission marks a name as asked, and containsPermission reports
 * whether it is marked. The result handler removes each answered name, so the set holds only
 * requests still awaiting an answer.
 */
package com.dravilix.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dravilix.sdk.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Headless fragment used by Permissions: it asks for the permissions and receives the system
 * result, which it reports to the PermissionsObserver.
 */
public class PermissionsFragment extends Fragment {
    /**
     * A fixed request code tags this fragment's requests, so results carrying other codes are
     * ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    // 已发出请求、等待结果的权限
    private Set<String> mPermissions = new HashSet<>();
    private PermissionsObserver mObserver;
    private boolean mLogging;

    public PermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the observer and the pending set across configuration
        // changes instead of losing them with a recreated fragment.
        setRetainInstance(true);
    }

    public void setOnPermissionCallback(PermissionsObserver observer) {
        mObserver = observer;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(String[] permissions) {
        // Calls the framework's two-argument request with the fixed code; the result arrives later
        // in onRequestPermissionsResult.
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Each answered permission goes to onNext and leaves the pending set; then onGranted when all
     * were granted, else onDenied, then onComplete with the denied names comma-joined.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        StringBuilder unGrantedNames = new StringBuilder();
        boolean granted = true;
        // permissions and grantResults are parallel arrays, matched by index.
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            mPermissions.remove(permissions[i]);
            boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                granted = false;
                // Joins denied names with commas: denying A and C out of A, B and C gives "A,C",
                // and if all are granted onComplete gets an empty string.
                if (unGrantedNames.length() == 0) {
                    unGrantedNames.append(permissions[i]);
                } else {
                    unGrantedNames.append(",").append(permissions[i]);
                }
            }
            if (mObserver != null) {
                mObserver.onNext(new Permission(permissions[i], isGranted, shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
        // Without an observer, the answers are only logged and cleared from the pending set.
        if (mObserver != null) {
            if (granted) {
                mObserver.onGranted();
            } else {
                mObserver.onDenied();
            }
            mObserver.onComplete(unGrantedNames.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        // Needs the fragment to be attached, since it goes through getActivity.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public boolean containsPermission(String permission) {
        return mPermissions.contains(permission);
    }

    public void addPermission(String permission) {
        mPermissions.add(permission);
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    void log(String message) {
        if (mLogging) {
            LogUtil.d(message);
        }
    }
}
