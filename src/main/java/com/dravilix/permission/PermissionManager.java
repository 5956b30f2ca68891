/*
 * Runs a one-permission-at-a-time runtime permission flow for a fixed list of storage and
 * phone-state permissions, shared through a lazily created instance. init caches the permissions
 * not yet granted, and isNeedrequestPermissons prompts for the first of them under request code 1.
 * The activity forwards each answer to onRequestPermissionsResult, which drops a granted head and
 * prompts for the next one, or shows a dialog on a denial. That dialog re-prompts, finishes the
 * activity or opens the app's settings screen under PERMISSIONREQUEST, and onActivityForResult
 * then rebuilds the list and resumes. The listener passed with a result is kept between these
 * steps and notified once the list is empty.
 */
package com.dravilix.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    /**
     * Request code for opening the settings screen; onActivityForResult acts only on this value,
     * which differs from the code used for permission prompts.
     */
    public static  final int PERMISSIONREQUEST=10086;
    /**
     * Shared instance from getDefault; onDestroy nulls it, so the next getDefault starts with
     * default permissions, an empty list and a zero reject count.
     */
    private  static  PermissionManager instance;
    /**
     * Counts presses of the re-ask button in the rationale dialog; once it reaches 3, that button
     * opens settings instead of prompting again.
     */
    private int mRejectTime=0;
    /**
     * Permissions checked by init, in this order, which is also the order in which they are
     * requested.
     */
    private String[] permissions=new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Permissions still missing, head first; the head is the one being prompted, and results are
     * matched to it by index 0.
     */
    private List<String> unGrantedPermissionList=new ArrayList<>() ;
    /**
     * Arrays.asList gives a fixed-size view, so the names are copied into an ArrayList to grow it.
     * Duplicates are not filtered, and the new name takes effect only at the next init. Returns
     * this so calls can be chained before init.
     */
    public PermissionManager addPermission(String newPermission) {
        List<String> list = Arrays.asList(permissions);
        List<String> newlist=new ArrayList<>(list);
        newlist.add(newPermission);
        String[] newarray = new String[newlist.size()];
        newlist.toArray(newarray);
        permissions=newarray;
        return this;
    }
    /**
     * Returns the shared instance, creating one when none exists or after onDestroy.
     */
    public static  PermissionManager getDefault(){
        if (instance==null){
            synchronized (PermissionManager.class){
                instance=new PermissionManager();
            }
        }
        return  instance;
    }
    /**
     * Must run before checkPermissons or isNeedrequestPermissons, because both read only the
     * cached list and never query the system.
     */
    public  void init(Context context){
        initUnGrantedList(context);
    }
    private  void initUnGrantedList(Context context){
        // Cleared first so that a repeated init does not append the still-missing permissions a
        // second time.
        unGrantedPermissionList.clear();
        for (int i=0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(context,
                    permissions[i])!= PackageManager.PERMISSION_GRANTED){
                LogUtil.e("添加权限："+permissions[i]);
                unGrantedPermissionList.add(permissions[i]);
            }
        }
    }
    /**
     * Returns true only on API 23 and above while the cached list still holds a missing
     * permission. Below API 23 it returns false, since permissions are granted at install time
     * there.
     */
    public boolean checkPermissons(Activity activity){
        boolean result=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList==null||
                    unGrantedPermissionList.size()!=0){
                result=true;
            }
        }
        return  result;
    }
    /**
     * Same test as checkPermissons, but it also prompts for the head of the list alone and returns
     * true; false means nothing was requested. For example, with only READ_PHONE_STATE left, just
     * that permission is prompted.
     */
    public boolean  isNeedrequestPermissons(Activity activity){
        boolean result=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList==null||
                    unGrantedPermissionList.size()!=0){
                String permission = unGrantedPermissionList.get(0);
                LogUtil.i("requestPermissions is "+ permission);
                ActivityCompat.requestPermissions(activity,
                            new String[]{permission},
                            PermissionManager.PERMISSION_REQUEST_CODE);
                result=true;
            }
        }
        return  result;
    }
    /**
     * Request code for the system prompts; onRequestPermissionsResult ignores any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Queries the system directly instead of the cached list and checks only the three default
     * permissions, so names added with addPermission do not affect the answer.
     */
    public  boolean  isPermissionResultByGranted(Activity activity){
        return  ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Logs the grant state of each default permission and changes nothing.
     */
    private  void  checkAllpermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            LogUtil.i("READ_EXTERNAL_STORAGE is GRANTED");
        } else {
            LogUtil.i("READ_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            LogUtil.i("WRITE_EXTERNAL_STORAGE is GRANTED");
        } else {
            LogUtil.i("WRITE_EXTERNAL_STORAGE is denied");
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED){
            LogUtil.i("READ_PHONE_STATE is GRANTED");
        } else {
            LogUtil.i("READ_PHONE_STATE is denied");
        }
    }
    /**
     * Listener saved from the latest non-empty result; onActivityForResult uses it after the
     * settings screen, and clear drops it once all are granted.
     */
    PermissionListener mPermissionLinstener;
    /**
     * Forward the activity's result here. Other request codes and a null callback are ignored.
     * Empty arrays leave the state untouched. The callback of the screen asking now is stored for
     * use after the settings screen.
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,PermissionListener callback) {
        if (requestCode == PERMISSION_REQUEST_CODE&&callback!=null) {
            // With nothing pending, the listener is told at once, before the arrays are read.
            if (unGrantedPermissionList.size()==0){
                callback.onAllPermissionGranted();
                clear();
                return;
            }
            if (permissions.length==0||grantResults.length==0){
                return;
            }
            mPermissionLinstener=callback;
            // Only index 0 is read, because each prompt carries a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                LogUtil.i("denied permission ");
                logPermissionList();
                LogUtil.i("requestPermissions is "+permissions[0]);
                // When the system offers a rationale, the dialog re-asks. Otherwise everAgain is
                // true and the dialog offers the settings screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])){
                    showRequestDialog(activity,permissions[0],false);
                }else{
                    showRequestDialog(activity,permissions[0],true);
                }
            }else if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Only the head is ever prompted, so a grant means the head can be removed and the
                // next entry becomes index 0.
                unGrantedPermissionList.remove(0);
                LogUtil.i("granted permission ");
                logPermissionList();
                if (unGrantedPermissionList.size()==0){
                    callback.onAllPermissionGranted();
                    clear();
                }else{
                    // More remain, so the new head is prompted the same way; the walk continues
                    // through repeated calls here until the list empties or a denial leads to the
                    // dialog.
                    String requestPermission = unGrantedPermissionList.get(0);
                    LogUtil.i("requestPermissions is "+ requestPermission);
                    ActivityCompat.requestPermissions(activity,
                            new String[]{requestPermission},
                            PermissionManager.PERMISSION_REQUEST_CODE);
                }
            }
        }
    }
    /**
     * Logs each permission still missing, head first.
     */
    private void  logPermissionList() {
        for (int  i=0;i<unGrantedPermissionList.size();i++){
            LogUtil.i("剩下的申请的权限是： "+unGrantedPermissionList.get(i));
        }
    }

    /**
     * With everAgain, the left button opens settings and the right one finishes the activity.
     * Otherwise the left button finishes the activity and the right one re-prompts, up to the
     * mRejectTime limit. The dialog is not cancelable, so one of the buttons must be pressed.
     */
    private void showRequestDialog(final Activity activity, final String permission, boolean everAgain) {
        String msg;
        if (everAgain){
            msg=seletPermissionMsgNeverAllow(permission);
        }else{
            msg=seletPermissionMsg(permission);
        }
        // Uses the shared CommomDialog.getDefault() instance, and each click dismisses that same
        // instance before acting.
        CommomDialog.getDefault().setContent(msg).setTitle("权限设置").
                setDiaCancelable(false).
                setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomDialog.getDefault().dismiss();

                if (everAgain){
                    toSetPermission(activity);
                }else{
                    activity.finish();
                }

            }
        }).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomDialog.getDefault().dismiss();
                if (everAgain){
                    activity.finish();
                }else{
                    // Checked before the increment: at counts 0, 1 and 2 the prompt is repeated,
                    // so the fourth press, at 3, goes to settings.
                    if(  mRejectTime>=3){
                        toSetPermission(activity);
                    }else{
                        // A denial leaves the list unchanged, so this re-prompts for the same
                        // head.
                        isNeedrequestPermissons(activity);
                    }
                    mRejectTime++;
                    LogUtil.i("mRejectTime： "+mRejectTime);
                }
            }
        }).show(activity.getFragmentManager(),"showRequestDiaLogUtil");
    }
    /**
     * Opens this app's details page in system settings for a result, so that returning from it
     * reaches onActivityForResult with PERMISSIONREQUEST.
     */
    private void toSetPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
         activity.startActivityForResult(intent, PERMISSIONREQUEST);

    }
    /**
     * Message for a plain denial: a fixed prefix, a phrase for one of the three default
     * permissions and a suffix pointing to the re-ask button. Any other name, such as one from
     * addPermission, gets no phrase.
     */
    private String seletPermissionMsg(String permission) {
        String msg="当前游戏缺少必要的";
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE: {
                msg+="读取储存卡权限";
                break;
            }

            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                msg+="写入储存卡权限";
                break;
            }
            case Manifest.permission.READ_PHONE_STATE: {
                msg+="获取手机信息权限";
                break;
            }
            default:
                break;
        }
        msg+=",请您允许所需要的权限才能正常游戏，请点击【取消】按钮重新申请权限";
        return msg;
    }

    /**
     * Same layout as seletPermissionMsg, but the suffix points to the settings button; used when
     * no rationale is shown.
     */
    private String seletPermissionMsgNeverAllow(String permission) {
        String msg="当前游戏缺少必要的";
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE: {
                msg+="读取储存卡权限";
                break;
            }

            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                msg+="写入储存卡权限";
                break;
            }
            case Manifest.permission.READ_PHONE_STATE: {
                msg+="获取手机信息权限";
                break;
            }
            default:
                break;
        }
        msg+=",请您允许所需要的权限才能正常游戏，请点击【确定】前往授权";
        return msg;
    }

    /**
     * After settings, rebuilds the list from the current grant state and asks for the next missing
     * permission. If none is missing, it notifies the listener stored by
     * onRequestPermissionsResult, when this instance holds one.
     */
    public void onActivityForResult(Activity activity,int requestCode,int resultCode,Intent data) {
        LogUtil.i("onActivityForResult ");
        if (requestCode==PERMISSIONREQUEST){
            // Re-reads the grant state, since the user may have changed any permission on the
            // settings page, not only the one that was denied.
            init(activity);
            // isNeedrequestPermissons prompts for the new head if one is missing. It also returns
            // false below API 23, where the listener is then told without any prompt.
            if (!isNeedrequestPermissons(activity) && mPermissionLinstener != null){
                mPermissionLinstener.onAllPermissionGranted();
                clear();
            }
        }
    }
    /**
     * Only the static reference is dropped; an object a caller still holds keeps its list and
     * listener.
     */
    public void onDestroy(){
        instance=null;
    }
    /**
     * Drops the stored callback once the flow is done.
     */
    private  void clear(){
        mPermissionLinstener=null;
    }
}
