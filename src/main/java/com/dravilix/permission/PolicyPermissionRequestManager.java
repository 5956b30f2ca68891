/*
 * Walks a caller-supplied list of permission entries in order, checks each entry's first name and
 * requests the entry when it is missing, then reports the overall result to a listener.
 * requestPermission resets the index and reads a switch. NextPermission then either recurses or
 * waits for a dialog or Permissions callback to resume it, so the list, index and listener are
 * shared across those callbacks. When the switch is 1, each missing entry first shows a dialog
 * with its title and content: agreeing starts the system request, refusing marks the entry denied.
 * Below API 23 every entry is marked granted without any prompt.
 */
package com.dravilix.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.log.Log;

import java.util.Arrays;
import java.util.List;

public class PolicyPermissionRequestManager {
    /**
     * Listener for the current run, replaced by each requestPermission call.
     */
    private OnPermissionResultListener mOnPermissionResultListener;
    /**
     * Entries are updated in place, so the caller's objects end up holding the final flags.
     */
    private List<Permission> mPermissions;
    public void requestPermission(List<Permission> permissions, OnPermissionResultListener listener) {
        mPermissions = permissions;
        mOnPermissionResultListener = listener;
        // Resetting the index makes every run start at the first entry.
        mPermissionIndex = 0;
        // Read once per run: the value 1 shows an explanation dialog before each missing entry,
        // and any other value requests directly.
        mSwitch = ConnectSDK.getInstance().getPoliceCheck().getInit();
        // Below API 23 every entry is marked granted and reported in order; with no listener,
        // nothing is marked or reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mOnPermissionResultListener != null) {
                for(int i=0;i<mPermissions.size();i++){
                    mPermissions.get(i).setGranted(true);
                    mOnPermissionResultListener.onNext(mPermissions.get(i));
                }
                mOnPermissionResultListener.onGranted();
                mOnPermissionResultListener.onComplete(mPermissions);
            }
            return;
        }
        NextPermission();
    }

    private int mSwitch;
    /**
     * Next entry to check; it is advanced before a prompt is shown, so the NextPermission call
     * from the callback moves past that entry.
     */
    private int mPermissionIndex;
    private void NextPermission() {
        // Only an entry's first name is checked here, while the system request for a missing entry
        // uses its whole array.
        if (mPermissionIndex<mPermissions.size()){
           Log.e("dravilix","研发权限："+mPermissions.get(mPermissionIndex).permissions[0]);
           Log.e("dravilix","自检："+ ActivityCompat.checkSelfPermission(SDK.getInstance().getContext(), mPermissions.get(mPermissionIndex).permissions[0]));
            // A granted entry is marked, reported and followed at once by a recursive call, so a
            // list whose entries are all granted finishes in one call chain as deep as the list.
            if (ActivityCompat.checkSelfPermission(SDK.getInstance().getContext(), mPermissions.get(mPermissionIndex).permissions[0]) == PackageManager.PERMISSION_GRANTED){
                mPermissions.get(mPermissionIndex).setGranted(true);
                mOnPermissionResultListener.onNext(mPermissions.get(mPermissionIndex));
                mPermissionIndex++;
                NextPermission();
            }else{
                // Captured because mPermissionIndex is incremented before the dialog or prompt
                // reports back, which may happen at once. The callbacks must update this entry.
                int index = mPermissionIndex;
                mPermissionIndex++;
                if (mSwitch==1) {
                    showTipsDialog(mPermissions.get(index),index);
                }else{
                    NormalRequestPermission(mPermissions.get(index),index);
                }
            }
        }else{
            // Every entry has been visited: onGranted only if all granted flags are true,
            // otherwise onDenied, then onComplete with the whole list. For three entries with one
            // refused, the result is onDenied; an empty list counts as all granted.
            boolean isAllGranted = true;
            for (int i=0;i<mPermissions.size();i++){
                if (!mPermissions.get(i).isGranted()){
                    isAllGranted=false;
                }
            }
            if (isAllGranted) {
                mOnPermissionResultListener.onGranted();
            }else{
                mOnPermissionResultListener.onDenied();
            }
            mOnPermissionResultListener.onComplete(mPermissions);
        }
    }

    /**
     * A new dialog for each entry that cannot be cancelled, so only its buttons continue the walk;
     * its tag is the entry's first permission name.
     */
    private void showTipsDialog(Permission permission, final int index) {
        final CommomDialog commomDialog=new CommomDialog();
        commomDialog.setTitle(permission.getTitle())
                .setContent(permission.getContent())
                .setDiaCancelable(false).setRightText("同意").setLeftText("拒绝")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing passes the entry to the normal request, whose callbacks resume
                        // the walk.
                        NormalRequestPermission(mPermissions.get(index),index);
                        commomDialog.dismiss();
                    }
                }).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing marks the entry denied with the rationale flag set, reports it and
                // moves on without asking the system.
                commomDialog.dismiss();
                mPermissions.get(index).setGranted(false);
                mPermissions.get(index).setShouldShowRequestPermissionRationale(true);
                if (mOnPermissionResultListener!=null){
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
                }
                NextPermission();
            }
        });
        commomDialog.show(SDK.getInstance().getContext().getFragmentManager(),permission.permissions[0]);

    }

    /**
     * Delegates this entry's names to Permissions: onNext copies each reported state into the
     * entry at index, and onGranted or onDenied sets the final flag and resumes the walk.
     */
    private void NormalRequestPermission(final Permission permission,final int index) {
        Log.e("dravilix","研发权限请求开始");
                new Permissions(SDK.getInstance().getContext()).ensureEach(new PermissionsObserver() {
                    @Override
                    public void onGranted() {
                        mPermissions.get(index).setGranted(true);
                        NextPermission();
                    }

                    @Override
                    public void onDenied() {
                        mPermissions.get(index).setGranted(false);
                        NextPermission();

                    }

                    // Not used here, because onGranted and onDenied already resume the walk.
                    @Override
                    public void onComplete(String unGrantedNames) {
                    }

                    @Override
                    public void onNext(com.dravilix.permission.Permission permission) {
                        // When an entry holds several names, each onNext overwrites these flags,
                        // so the entry holds the last name's state until onGranted or onDenied
                        // sets granted.
                        mPermissions.get(index).setGranted(permission.granted);
                        mPermissions.get(index).setShouldShowRequestPermissionRationale(permission.shouldShowRequestPermissionRationale
                        );
                        if (mOnPermissionResultListener!=null){
                            mOnPermissionResultListener.onNext(mPermissions.get(index));
                        }
                    }
                },permission.permissions);

    }


    /**
     * One entry of the walk: dialog texts plus the permission names requested together. The
     * granted and rationale flags are set only through private setters, which the enclosing
     * manager can reach.
     */
    public static class Permission {
        private String title;
        private String content;
        private String content2;
        private String[] permissions;
        private boolean granted;
        private boolean shouldShowRequestPermissionRationale;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public boolean isGranted() {
            return granted;
        }

        /**
         * Private, yet callable from the enclosing manager, because a nested class shares access
         * with it.
         */
        private void setGranted(boolean granted) {
            this.granted = granted;
        }

        public boolean isShouldShowRequestPermissionRationale() {
            return shouldShowRequestPermissionRationale;
        }

        private void setShouldShowRequestPermissionRationale(boolean shouldShowRequestPermissionRationale) {
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }

        @Override
        public String toString() {
            return "Permission{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", content2='" + content2 + '\'' +
                    ", permissions=" + Arrays.toString(permissions) +
                    ", granted=" + granted +
                    ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                    '}';
        }
    }


    /**
     * Reports of a run: onNext as entries are decided (once per name when the system is asked),
     * then one onGranted or onDenied, then onComplete with the full list.
     */
    public interface OnPermissionResultListener {
        void onGranted();

        void onDenied();

        void onComplete(List<Permission> permissions);

        void onNext(Permission permission);
    }

}
