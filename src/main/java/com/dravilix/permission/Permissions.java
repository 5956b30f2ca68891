/*
 * Requests runtime permissions through a headless fragment attached to an activity or fragment
 * under a fixed tag, and reports each one to a PermissionsObserver. A lazy holder finds or adds
 * that fragment on first use, and the observer is then set on it. ensureEach reports granted and
 * revoked permissions at once through onNext and hands the rest to the fragment to request. Only
 * when nothing is left to request does it report onGranted or onDenied and then onComplete itself.
 * Below API 23 it returns without calling the observer.
 */
package com.dravilix.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * Used for logging and as the fragment tag, so a fragment already added to a FragmentManager
     * under it is found and reused.
     */
    private static final String   TAG = "dravilix";
    /**
     * The Fragment constructor sets this only on API 17 and above, since getChildFragmentManager
     * exists from that level.
     */
    Lazy<PermissionsFragment> mPermissionsFragment;
    /**
     * Gathers the permissions found already granted during requests; the shown code only appends
     * to it.
     */
    List<Permission> permissionList=new ArrayList<>();
    public Permissions(Activity activity) {
        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());
    }
    public Permissions(Fragment fragment) {
        if (isJellyBeanMR1()) {
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }
    public void ensureEach(PermissionsObserver observer, String... permissions) {
        requestImplementation(observer, permissions);
    }
    /**
     * Returns without calling the observer below API 23 or when no names are given.
     */
    private void requestImplementation(final PermissionsObserver permissionsObserver,String... permissions) {
        if (!isMarshMallow()) {
            return;
        }
        if (permissions==null||permissions.length==0){
            return ;
        }
        // Set on the fragment before any request, so that the fragment holds this observer when it
        // requests.
        mPermissionsFragment.get().setOnPermissionCallback(permissionsObserver);
        List<String> unrequestedPermissions = new ArrayList<>();
        StringBuilder unGrantedNames=new StringBuilder();
        boolean  granted = true;
        for (String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);
            // Granted permissions are reported and skipped, so they never reach the system prompt.
            if (isGranted(permission)) {
                //当前已有权限则直接通知
                Permission grantedPermission = new Permission(permission, true, false);
                permissionsObserver.onNext(grantedPermission);
                permissionList.add(grantedPermission);
                continue;
            }
            // Builds a comma-separated list of every name not granted, revoked ones included; two
            // such names A and B give "A,B", which onComplete receives.
            if (unGrantedNames.length()==0){
                unGrantedNames.append(permission);
            }else{
                unGrantedNames.append(",").append(permission);
            }
            granted=false;
            // Permissions the fragment reports as revoked get an onNext and are not requested.
            if (isRevoked(permission)) {
                mPermissionsFragment.get().log("Requesting permission isRevoked"+ permission);
                Permission revokedPermission = new Permission(permission, false, false);
                permissionsObserver.onNext(revokedPermission);
                continue;
            }
            granted=false;
            //等待授权
            if (!mPermissionsFragment.get().containsPermission(permission)) {
                unrequestedPermissions.add(permission);
                mPermissionsFragment.get().addPermission(permission);
            }

        }
        // With nothing to request, the outcome is settled here: onGranted only if every name was
        // granted, otherwise onDenied, then onComplete. Otherwise this method calls none of the
        // three.
        if (unrequestedPermissions.isEmpty()) {
            if (granted){
                permissionsObserver.onGranted();
            }else {
                permissionsObserver.onDenied();
            }
            permissionsObserver.onComplete(unGrantedNames.toString());
        } else {
            Log.e(TAG,"权限请求开始  requestImplementation");
            requestPermissionsFromFragment(unrequestedPermissions.toArray(new String[0]));
        }
    }

    private void requestPermissionsFromFragment(String[] permissions) {
        if (isMarshMallow() && mPermissionsFragment != null) {
            mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
            mPermissionsFragment.get().requestPermissions(permissions);
        }
    }

    /**
     * Delays finding or adding the fragment until get is first called. get is synchronized, so
     * concurrent first calls create it once, and the result is cached in this holder.
     */
    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
        return new Lazy<PermissionsFragment>() {

            private PermissionsFragment permissionsFragment;

            @Override
            public synchronized PermissionsFragment get() {
                if (permissionsFragment == null) {
                    permissionsFragment = getPermissionsFragment(fragmentManager);
                    permissionsFragment.setLogging(true);
                }
                return permissionsFragment;
            }
        };
    }

    /**
     * Looks up a fragment by tag and adds a new one if none is found; an exception from the
     * lookup, such as a failed cast, is printed and treated as not found.
     */
    private PermissionsFragment getPermissionsFragment(FragmentManager fragmentManager) {
        PermissionsFragment permissionsFragment = null;
        try {
            permissionsFragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        }catch (Exception e){
            e.printStackTrace();
        }


        boolean isNewInstance = permissionsFragment == null;
        if (isNewInstance) {
            permissionsFragment = new PermissionsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction().add(permissionsFragment, TAG);
            // Runs the transaction at once so the fragment is attached before it is used:
            // commitNowAllowingStateLoss on API 24 and above, otherwise commit and then
            // executePendingTransactions. Allowing state loss keeps the commit from throwing after
            // the host has saved its state.
            if (isNougat()) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        return permissionsFragment;

    }
    /**
     * Below API 23 every permission counts as granted; from API 23 the fragment decides.
     */
    public boolean isGranted(String permission) {
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
    }

    /**
     * Below API 23 nothing counts as revoked.
     */
    public boolean isRevoked(String permission) {
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }
    /**
     * Supplies a value on demand; getLazySingleton's version creates it once and caches it.
     */
    @FunctionalInterface
    public interface Lazy<V> {

        V get();
    }
    boolean isMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    private boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
