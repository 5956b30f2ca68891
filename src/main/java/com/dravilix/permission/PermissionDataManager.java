/*
 * Drives a launch-time consent chain: an agreement dialog, a log-consent flag, then one runtime
 * permission request per group, ending in a success call on PermissionListern. Progress persists
 * in preferences through SPUtils, so later launches skip finished steps, and also lives in each
 * YfPermission's result, where only groups at -100 are picked for handling. checkPermission is the
 * loop driver: it picks the first ungranted group still at -100 and shows a dialog, and each grant
 * or denial sets the result and calls checkPermission again until no group is left. Granted and
 * denied groups are collected for permissiomCompleteCallBack, and each decision is also reported
 * to the ConnectSDK callback.
 */
package com.dravilix.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.dialog.TemporaryAgreementDialog;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionDataManager {

    /**
     * AGREEMENT and LOG are tested only for emptiness, so any stored value marks that step done.
     */
    public static final String FIRST = "first";
    public static final String AGREEMENT = "agreement";
    public static final String LOG = "log";
    public static final int SUCCESS_AGREEMENT = 201;
    /**
     * Used both as the success flag passed to the listener and as the request code for the
     * settings screen, which onActivityResult matches.
     */
    public static final int SUCCESS_PERMISSION = 200;
    /**
     * Groups in request order; checkPermission scans from index 0 each time, so earlier groups are
     * settled first.
     */
    private List<YfPermission> mPermissionTips;
    private PermissionListern permissionListern;
    /**
     * Neither list is ever pruned, so a group denied in a dialog and later granted in settings
     * appears in both.
     */
    private List<YfPermission> grantedPermission = new ArrayList<YfPermission>();
    private List<YfPermission> deniedPermission = new ArrayList<YfPermission>();

    public PermissionDataManager() {
        initPermissionData();
    }

    public void setPermissionListern(PermissionListern permissionListern) {
        this.permissionListern = permissionListern;
    }

    /**
     * Appends groups after the built-in ones, only when the list already has entries;
     * checkPermission then visits them in the order given.
     */
    public void addPermission(List<YfPermission> permission) {
        if (mPermissionTips != null && mPermissionTips.size() > 0) {
            for (int i = 0; i < permission.size(); i++) {
                mPermissionTips.add(permission.get(i));
            }
        }
    }

    /**
     * Pairs each permission group by index with the title and content arrays, so those arrays must
     * be at least as long as permissions.
     */
    private void initPermissionData() {
        mPermissionTips = new ArrayList<>();
        List<String[]> permissions = new ArrayList<>();
        //saveSDCard
        permissions.add(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        //deviceID
        permissions.add(new String[]{Manifest.permission.READ_PHONE_STATE});

        try {
            String[] title = {"存储权限申请", "设备号权限申请"};
            String[] content = {"用于访问您的存储空间，向您提供保存注册时的账号密码到相册以及游戏资源缓存、更新、下载游戏资源包的服务", "为方便您找回丢失的账号密码，保障账号安全，我们将会收集您的设备信息，并向【示例企业】提供您的设备信息"};
            String[] hintContent = {"用于访问您的存储空间，向您提供保存注册时的账号密码到相册以及游戏资源缓存、更新、下载游戏资源包的服务，如您拒绝，则游戏无法正常运行", "为方便您找回丢失的账号密码，保障账号安全需收集设备信息，如您拒绝，则可能无法找回丢失的账号密码，存在账号风险"};

            String first = (String) SPUtils.get(BaseInfo.gApplicaitonContext, FIRST, "");
            Log.e("dravilix", "PermissionDataManager first = " + first);
            YfPermission permission = null;
            for (int i = 0; i < permissions.size(); i++) {
                permission = new YfPermission();
                permission.setTitle(title[i]);
                permission.setContent(content[i]);
                permission.setPermissions(permissions.get(i));
                // A value stored under the group's first permission name, written by
                // showPermissionDialog, means the system prompt was shown on an earlier launch, so
                // the group is no longer a first request.
                String requested = (String) SPUtils.get(BaseInfo.gApplicaitonContext, permission.getPermissions()[0], "");
                if (!TextUtils.isEmpty(requested)) {
                    permission.setFirstRequest(false);
                }
                mPermissionTips.add(permission);
            }

        } catch (Exception e) {
            Log.e("dravilix", "init_before权限信息错误 -> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Resumes the chain at the first step whose preference is still empty.
     */
    public void initShowAgreementDialog() {
        String value = (String) SPUtils.get(BaseInfo.gApplicaitonContext, AGREEMENT, "");
        if (TextUtils.isEmpty(value)) {
            showAgreementDialog();
        } else {
            String logvalue = (String) SPUtils.get(BaseInfo.gApplicaitonContext, LOG, "");
            if (TextUtils.isEmpty(logvalue)) {
                agreeLog();
            } else {
                // Runtime permissions exist only from API 23; older devices grant them at install,
                // so success is reported at once.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    checkPermission();
                } else {
                    if (permissionListern != null) {
                        permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
                    }
                }

            }
        }

    }

    /**
     * Non-cancelable dialog: the left button ends the process with System.exit(0), the right one
     * continues via agreementResult.
     */
    private void showAgreementDialog() {
        TemporaryAgreementDialog dialog = new TemporaryAgreementDialog();
        dialog.setOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {

            @Override
            public void onLeftButtonClick() {
                System.exit(0);
            }

            @Override
            public void onRightButtonClick() {
                agreementResult();
            }
        });
        dialog.setCancelable(false);
        dialog.show(SDK.getInstance().getContext().getFragmentManager(), "TwTemporaryAgreementDialog");


    }

    /**
     * Persists acceptance before continuing, so a later launch skips the agreement dialog, then
     * follows the same path as initShowAgreementDialog.
     */
    private void agreementResult() {
        SPUtils.put(BaseInfo.gApplicaitonContext, AGREEMENT, AGREEMENT);
        String logvalue = (String) SPUtils.get(BaseInfo.gApplicaitonContext, LOG, "");
        if (TextUtils.isEmpty(logvalue)) {
            agreeLog();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            } else {
                if (permissionListern != null) {
                    permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
                }
            }
        }

    }

    /**
     * Stores the log-consent flag without any dialog, then moves on to the permission step.
     */
    private void agreeLog() {
        SPUtils.put(BaseInfo.gApplicaitonContext, LOG, "agreement");
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        } else {
            if (permissionListern != null) {
                permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
            }
        }
    }

    /**
     * Example: storage granted and phone state ungranted at -100 puts storage into
     * grantedPermission and picks phone state at index 1; if both are granted nothing is picked
     * and prepareStartActivity ends the chain.
     */
    private void checkPermission() {
        YfPermission currentNeedPermission = null;
        int index = -1;
        for (int i = 0; i < mPermissionTips.size(); i++) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Only the first permission of each group is checked, so storage is judged by
                // WRITE_EXTERNAL_STORAGE alone; ungranted groups already at 1 or -1 are passed
                // over.
                if (ActivityCompat.checkSelfPermission(BaseInfo.gApplicaitonContext, mPermissionTips.get(i).getPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                    if (mPermissionTips.get(i).getResult() == -100) {
                        currentNeedPermission = mPermissionTips.get(i);
                        index = i;
                        break;
                    }

                } else {
                    if (ActivityCompat.checkSelfPermission(BaseInfo.gApplicaitonContext, mPermissionTips.get(i).getPermissions()[0]) == PackageManager.PERMISSION_GRANTED) {
                        addPermissionList(grantedPermission, mPermissionTips.get(i));
                    }
                }
            }
        }

        if (currentNeedPermission != null) {
            if (currentNeedPermission.getResult() == -100) {
                // On a first request, or when the platform says a rationale should be shown, the
                // explanation dialog is used; otherwise the system prompt would not appear, so the
                // group is set to -1 and the user is sent toward settings.
                if (currentNeedPermission.isFirstRequest() || ActivityCompat.shouldShowRequestPermissionRationale(SDK.getInstance().getContext(), currentNeedPermission.getPermissions()[0])) {
                    showPermissionTipsDialog(currentNeedPermission, index);
                } else {
                    mPermissionTips.get(index).setResult(-1);
                    currentNeedPermission.setResult(-1);
                    showPermissionConfirmDialog(currentNeedPermission, index);
                }
            } else if (currentNeedPermission.getResult() == -1) {
                showPermissionConfirmDialog(currentNeedPermission, index);
            } else if (currentNeedPermission.getResult() == -1) {
                showPermissionConfirmDialog(currentNeedPermission, index);
            } else {
                prepareStartActivity();
            }
        } else {
            prepareStartActivity();
        }
    }

    /**
     * Final step: records FIRST and reports success; with no listener set the chain ends without
     * notice.
     */
    private void prepareStartActivity() {
        SPUtils.put(BaseInfo.gApplicaitonContext, FIRST, FIRST);
        if (permissionListern != null) {
            Log.e("dravilix", "prepareStartActivity");
            permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
        }
    }

    /**
     * The positive button, labelled as cancel, exits the process; the negative one opens this
     * app's details page in system settings.
     */
    private void showPermissionConfirmDialog(final YfPermission permissionTips, final int index) {
        AlertDialog dialog = new AlertDialog.Builder(SDK.getInstance().getContext())
                .setMessage(permissionTips.getContent())
                .setCancelable(false)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                }).setNegativeButton("去开启权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", SDK.getInstance().getContext().getPackageName(), null);
                        intent.setData(uri);
                        // The chain continues only if the host activity forwards the result to
                        // onActivityResult below.
                        SDK.getInstance().getContext().startActivityForResult(intent, SUCCESS_PERMISSION);
                    }
                }).create();

        dialog.show();
    }

    private void showPermissionTipsDialog(final YfPermission permissionTips, final int index) {
        String content = permissionTips.getContent();
        // Server-supplied wording from ConnectSDK replaces the local content for the phone-state
        // and storage groups, only when it is non-empty.
        if (permissionTips.getPermissions()[0].equals("android.permission.READ_PHONE_STATE") && !TextUtils.isEmpty(ConnectSDK.getInstance().getPoliceCheck().getPhonecontent())) {
            content = ConnectSDK.getInstance().getPoliceCheck().getPhonecontent();
        } else if (permissionTips.getPermissions()[0].equals("android.permission.WRITE_EXTERNAL_STORAGE") && !TextUtils.isEmpty(ConnectSDK.getInstance().getPoliceCheck().getStoragecontent())) {
            content = ConnectSDK.getInstance().getPoliceCheck().getStoragecontent();
        }else if (permissionTips.getPermissions()[0].equals("android.permission.READ_EXTERNAL_STORAGE") && !TextUtils.isEmpty(ConnectSDK.getInstance().getPoliceCheck().getStoragecontent())) {
            content = ConnectSDK.getInstance().getPoliceCheck().getStoragecontent();
        }
        // A value of 1 shows an agree/refuse explanation first, 0 requests directly; any other
        // value shows nothing and never calls checkPermission, so the chain halts here.
        if (permissionTips.getIsShowDialog() == 1) {
            final CommomDialog commomDialog = new CommomDialog();
            commomDialog.setTitle(permissionTips.getTitle()).setContent(content).setDiaCancelable(false).setRightText("同意").setLeftText("拒绝").setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commomDialog.dismiss();
                    showPermissionDialog(permissionTips, index);
                }
            }).setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing skips the system prompt: the group is recorded as denied and set to
                    // -1 so the next scan passes over it.
                    addPermissionList(deniedPermission, permissionTips);
                    ConnectSDK.getInstance().getCallBack().onPermissionCurrent(permissionTips, false);
                    commomDialog.dismiss();
                    mPermissionTips.get(index).setResult(-1);
                    checkPermission();
                }
            });
            commomDialog.show(SDK.getInstance().getContext().getFragmentManager(), mPermissionTips.get(index).getPermissions()[0]);
        } else if (permissionTips.getIsShowDialog() == 0) {
            showPermissionDialog(permissionTips, index);
        }


    }

    /**
     * Marks the group as requested in memory and in preferences before asking, so later scans and
     * launches no longer treat it as a first request; onGranted and onDenied each record the
     * outcome, set the result and rescan, while onNext and onComplete do nothing.
     */
    private void showPermissionDialog(final YfPermission permissionTips, final int index) {
        mPermissionTips.get(index).setFirstRequest(false);
        SPUtils.put(BaseInfo.gApplicaitonContext, permissionTips.getPermissions()[0], "request");
        Permissions permissions = new Permissions(SDK.getInstance().getContext());
        permissions.ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {

            }

            @Override
            public void onComplete(String errorMsg) {

            }

            @Override
            public void onGranted() {
                addPermissionList(grantedPermission, permissionTips);
                ConnectSDK.getInstance().getCallBack().onPermissionCurrent(permissionTips, true);
                mPermissionTips.get(index).setResult(1);
                checkPermission();
            }

            @Override
            public void onDenied() {
                addPermissionList(deniedPermission, permissionTips);
                ConnectSDK.getInstance().getCallBack().onPermissionCurrent(permissionTips, false);
                mPermissionTips.get(index).setResult(-1);
                checkPermission();
            }

        }, permissionTips.getPermissions());
    }

    /**
     * Reports both lists as collected at the moment of the call.
     */
    public void permissiomCompleteCallBack() {
        ConnectSDK.getInstance().getCallBack().onPermissionResult(grantedPermission, deniedPermission);

    }

    /**
     * Deduplicates by first permission name, so adding a group twice leaves the list unchanged; a
     * null list is ignored.
     */
    private void addPermissionList(List<YfPermission> permissionsList, YfPermission permission) {
        if (permissionsList != null) {
            for (int i = 0; i < permissionsList.size(); i++) {
                if (permissionsList.get(i).getPermissions()[0].equals(permission.getPermissions()[0])) {
                    return;
                }
            }
            permissionsList.add(permission);
        }
    }


    /**
     * The group sent to settings is already at -1, so the rescan does not reopen its dialog; if it
     * was granted there, it is added to grantedPermission and the scan moves on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         if (requestCode == SUCCESS_PERMISSION||requestCode == 20500) {
            checkPermission();
        }
    }


    /**
     * Receives onPermissionSucc with flag SUCCESS_PERMISSION when the chain completes or runtime
     * permissions do not apply.
     */
    public interface PermissionListern {
        void onPermissionSucc(int flag, String msg);

        void onPermissionReject(int flag, String msg);
    }



}
