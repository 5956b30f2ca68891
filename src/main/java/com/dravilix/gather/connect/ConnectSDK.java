/*
 * Bridges a game activity to the underlying SDK and plugins, covering initialization, permissions,
 * login, payment, logout, exit and lifecycle forwarding. initSDK optionally waits for the device
 * identifier and then runs init, which registers mSDKListener with SDK and starts the two
 * domain-config requests. The app-domain response chooses an online or a local permission flow.
 * Either flow ends in initNetWork, which activates the install, reports crashes and fetches the
 * login platform. That platform flag then routes login, pay, logout and exit either to this SDK's
 * own screens or to UserPlugin/PayPlugin. Results reach the game's SDKCallBack through
 * SDK.onResult and mSDKListener.
 */
package com.dravilix.gather.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.SDKListener;
import com.dravilix.gather.SDKUser;
import com.dravilix.gather.plugin.PayPlugin;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.gather.utils.RSAUtils;
import com.dravilix.gather.utils.SafeLibUtil;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.permission.CheckNeedPermissionStateUtils;
import com.dravilix.permission.Permission;
import com.dravilix.permission.PermissionDataManager;
import com.dravilix.permission.Permissions;
import com.dravilix.permission.PermissionsObserver;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.dialog.ShowDefaultDialog;
import com.dravilix.sdk.domain.DomainUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.AppDomainConfigBean;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.GetOrderResult;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.model.TjDomainConfigBean;
import com.dravilix.sdk.net.model.WxPlatform;
import com.dravilix.sdk.net.model.YfPermission;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.net.utilss.MD5;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.Constants;
import com.dravilix.sdk.utils.CrashHandlerInfoUtils;
import com.dravilix.sdk.utils.IsFastClickUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.versionupdates.VersionUpdateManager;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Used as a lazily created singleton; it keeps per-session state such as the platform flag, the
 * in-flight order guard and the domain fallback indexes.
 */
public class ConnectSDK {

    private final String TAG = "" + getClass().toString();
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static ConnectSDK mInstance;
    private final int mMaxPrice = 10000;
    /**
     * Static, so every path in this class reports to the one game callback most recently passed to
     * init.
     */
    private static SDKCallBack mSDKCallBack;// CP回调
    private Activity mActivity;
    private PermissionDataManager permissionDataManager;
    private final String THIRDPLATFORM = "0";
    private final String YXPLATFORM = "1";
    /**
     * Defaults to THIRDPLATFORM until getLoginType succeeds, so a logout or exit before that on a
     * non-"1" channel takes the plugin path.
     */
    private String mLoginPlatformFlag = THIRDPLATFORM;
    /**
     * Set only by getThirdOrder and cleared by both of its callbacks, so the platform query in
     * sdkPay runs without this guard.
     */
    private boolean isGettingOrder = false;
    /**
     * Becomes true only after a successful platform query; sdkLogin and ysdkGetExtLogin check it
     * before using mLoginPlatformFlag.
     */
    private boolean isGetLoginType = false;
    /**
     * Marks a login that was asked for before the platform type was known, so getLoginType can
     * replay it once the type arrives.
     */
    private boolean isLoginAfter = false;
    /**
     * Holds the permission names requested by the local flow; initPermission fills it with
     * Constants.PERMISSIONS and setPermission appends to that list.
     */
    private String[] currentPermission;
    private PayParams mPayParams;
    private List<YfPermission> cpPermission;
    /**
     * Receives every SDK.onResult code and turns each handled code into a call on the game's
     * SDKCallBack.
     */
    private SDKListener mSDKListener = new SDKListener() {

        @Override
        public void onResult(int code, String message) {
            LogUtil.i("code : " + code + ",message : " + message);
            // For channel "1", a pay code that arrives while Constants.ISPAYCALLBACK is already
            // true is dropped, so the game sees one pay result until that flag is cleared.
            if (isTanwanPayCallBack(code)) {
                LogUtil.e("pay not callback,return");
                return;
            }
            switch (code) {
                case 1:
                    mSDKCallBack.onInitResult(code);
                    break;
                // Code 8 comes from a successful logout here: the float view is torn down and the
                // cached user is blanked before the game is told.
                case 8:
                    FloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 10:
                case 11:
                case 33:
                    // Codes 10, 11 and 33 all reach onPayResult, but only code 10 sends the
                    // success report with the stored mPayParams.
                    if (mActivity != null && code == 10) {
                        LogUtil.e("jrtt pay suc");
                        LogReportUtils.getDefault().onPayReport(mPayParams, null, true);
                    }
                    // Setting this flag is what makes isTanwanPayCallBack suppress further pay
                    // codes on channel "1".
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    break;
                case 34:
                    // Exceptions from the game's exit handler or the exit report are caught and
                    // only logged, so they do not escape onResult.
                    try {
                        mSDKCallBack.onExitResult(true);
                        LogReportUtils.getDefault().onExitResult();
                    } catch (Exception e) {
                        LogUtil.e("退出异常");
                    }
                    break;
                // Unlike code 8, code 37 leaves the float view and the cached user untouched.
                case 37:
                    mSDKCallBack.onLogoutResult(code);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the parameters of the most recent sdkPay call that passed the fast-click check, or
     * null before any.
     */
    public PayParams getPayParams() {
        return mPayParams;
    }

    public static ConnectSDK getInstance() {
        if (null == mInstance) {
            mInstance = new ConnectSDK();
        }
        return mInstance;
    }

    /**
     * True only when the channel is "1", the code is 10, 11 or 33, and a pay result has already
     * been delivered. Example: channel "1", code 33 and ISPAYCALLBACK true gives true and the
     * callback is skipped.
     */
    private boolean isTanwanPayCallBack(int code) {
        if (isOfficeWeb() && (code == 10 || code == 33 || code == 11)) {
            if (Constants.ISPAYCALLBACK) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public SDKCallBack getCallBack() {
        return mSDKCallBack;
    }

    /**
     * Returns early, with only a toast, when there is no network, so nothing is initialized and no
     * init result is sent.
     */
    public void initSDK(Activity activity, SDKCallBack mCallBack) {
        if (!CommonUtils.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, "网络不可用");
            return;
        }
        // On Android Q and later, init waits for the identifier callback, so BaseInfo.gOAId is set
        // before any request goes out.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    BaseInfo.gOAId = idSupplier.getOAID();
                    // The identifier callback may arrive off the main thread, so init is posted
                    // back to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init(activity, mCallBack);
                        }
                    });
                }
            });
        } else {
            init(activity, mCallBack);
        }

    }

    /**
     * The order matters: the listener is registered before SDK.init so that early results reach
     * the game. The two domain requests come last because the app-domain response starts the
     * permission flow.
     */
    private void init(Activity activity, SDKCallBack mCallBack) {
        CommonUtils.getProviderReg(activity);
        mActivity = activity;
        initSafeManager(activity);
        mSDKCallBack = mCallBack;
        SDK.getInstance().setSDKListener(mSDKListener);
        SDK.getInstance().init(activity);
        // Resets the requested permissions to the base list, which replaces anything setPermission
        // added before initSDK.
        initPermission();
        getTjDomain(activity);
        getAppDomain(activity);

    }

    /**
     * Runs once permissions are settled and starts the network-dependent steps. getLoginType comes
     * last because it leads to the init result.
     */
    private void initNetWork(Activity activity) {
        // Reports the current permission list with a single 0 result entry.
        LogReportUtils.getDefault().onRequestPermissionsResultReport(43, currentPermission, new int[]{0});
        activate(activity);
        VersionUpdateManager.getDefault().checkVersion(mActivity);
        reportError(activity);
        LogReportUtils.getDefault().initReportOnActCreate(activity);
        getLoginType(activity);
    }

    /**
     * The last app-domain config received, kept so other classes can read its flags through
     * getPoliceCheck.
     */
    private AppDomainConfigBean mInitBeforeBean;

    public AppDomainConfigBean getPoliceCheck() {
        return mInitBeforeBean;
    }

    /**
     * Runs once per install: the "JH" preference is set only after a successful response, so a
     * failed call is retried on the next init.
     */
    private void activate(final Activity activity) {
        boolean isActivated = (boolean) SPUtils.get(activity, "JH", false);
        if (isActivated) {
            LogUtil.e("had jh");
            return;
        }
        SDKHttpUtils.getInstance().post().url(BaseService.ACTIVATE_URL)
                .addParams("package", activity.getPackageName())
                .addParams("sign", MD5.getMD5String(BaseInfo.gAppId + System.currentTimeMillis() / 1000)).build()
                .execute(new Callback<TjDomainConfigBean>(TjDomainConfigBean.class) {

                    // Errors are ignored on purpose; the unset "JH" flag is what causes the retry.
                    @Override
                    protected void onError(int ret, String msg) {

                    }

                    @Override
                    protected void onNext(TjDomainConfigBean config) {
                        LogUtil.e("jh suc");
                        SPUtils.put(activity, "JH", true);

                    }

                });
    }

    /**
     * On failure it retries against cached fallback hosts one at a time. Success or exhausting the
     * hosts always ends in one of the two permission flows, so init can continue.
     */
    private void getAppDomain(final Activity activity) {

        SDKHttpUtils.getInstance().post().url(BaseService.GET_APP_DOMAIN).addDo("login")

                .build().execute(new Callback<AppDomainConfigBean>(AppDomainConfigBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                // Cached hosts from DomainUtils and from the "APP_DOMAIN" preference are appended
                // on every failure, so the shared list can hold duplicates.
                if (DomainUtils.getDomainUrls(activity, DomainUtils.APP_DOMAIN) != null && DomainUtils.getDomainUrls(activity, DomainUtils.APP_DOMAIN).size() > 0) {
                    BaseService.getAPPDOMAINS().addAll(DomainUtils.getDomainUrls(activity, DomainUtils.APP_DOMAIN));
                }

                if (SPUtils.getList(activity, "APP_DOMAIN") != null && SPUtils.getList(activity, "APP_DOMAIN").size() > 0) {
                    BaseService.getAPPDOMAINS().addAll(SPUtils.getList(activity, "APP_DOMAIN"));
                }
                List<String> appUrls = BaseService.getAPPDOMAINS();
                // The TreeSet removes duplicates and sorts, so hosts are tried in lexicographic
                // order. Example: [b, a, b] becomes [a, b]; failures try a, then b, and at index 2
                // the fallback stops.
                Set<String> set = new TreeSet<String>();
                set.addAll(appUrls);
                List<String> uniqueAppUrls = new ArrayList<>(set);
                // APP_DOMAINS_CURRENT_INDEX only grows, so each unique host is tried at most once
                // during this instance's life.
                if (uniqueAppUrls != null && uniqueAppUrls.size() > 0 && APP_DOMAINS_CURRENT_INDEX < uniqueAppUrls.size()) {
                    BaseService.APP_DOMAIN = uniqueAppUrls.get(APP_DOMAINS_CURRENT_INDEX);
                    BaseService.resetAppDomain();
                    APP_DOMAINS_CURRENT_INDEX++;
                    getAppDomain(activity);
                } else {
                    // With no host left, init falls back to the locally defined permission
                    // request.
                    LogUtil.e("app加载配置失败");
                    initLocalPermission(activity);
                }

            }

            @Override
            protected void onNext(AppDomainConfigBean config) {
                // Stored before the null check, so getPoliceCheck may return null.
                mInitBeforeBean = config;
                // An init value of 1 selects the server-driven permission flow; any other value,
                // or a null config, selects the local one.
                if (config != null && config.getInit() == 1) {
                    initOnLinePermissionConfig(activity);
                } else {
                    initLocalPermission(activity);
                }

                // A non-empty host list is saved both in DomainUtils and in preferences, so a
                // later failure can fall back to it.
                if (config != null && config.getLists() != null && config.getLists().size() > 0) {
                    DomainUtils.setDomainUrls(activity, config.getLists(), DomainUtils.APP_DOMAIN);
                    SPUtils.putList(activity, "APP_DOMAIN", config.getLists());
                }

            }

        });

    }


    /**
     * Mirrors getAppDomain's fallback for the "TJ" hosts, but neither outcome starts the
     * permission flow, so a TJ failure does not block init.
     */
    private void getTjDomain(final Activity activity) {
        SDKHttpUtils.getInstance().post().url(BaseService.GET_TJ_DOMAIN).addDo("tj")

                .build().execute(new Callback<TjDomainConfigBean>(TjDomainConfigBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                if (DomainUtils.getDomainUrls(activity, DomainUtils.TJ_DOMAIN) != null && DomainUtils.getDomainUrls(activity, DomainUtils.TJ_DOMAIN).size() > 0) {
                    BaseService.getTJDOMAINS().addAll(DomainUtils.getDomainUrls(activity, DomainUtils.TJ_DOMAIN));
                }
                if (SPUtils.getList(activity, "TJ_DOMAIN") != null && SPUtils.getList(activity, "TJ_DOMAIN").size() > 0) {
                    BaseService.getTJDOMAINS().addAll(SPUtils.getList(activity, "TJ_DOMAIN"));
                }

                // The same sort-and-dedupe rule as the app domain applies, with
                // TJ_DOMAINS_CURRENT_INDEX as the next host to try.
                List<String> tjUrls = BaseService.getTJDOMAINS();
                Set<String> set = new TreeSet<String>();
                set.addAll(tjUrls);
                List<String> uniqueTjUrls = new ArrayList<>(set);
                if (uniqueTjUrls != null && uniqueTjUrls.size() > 0 && TJ_DOMAINS_CURRENT_INDEX < uniqueTjUrls.size()) {
                    BaseService.TJ_DOMAIN = uniqueTjUrls.get(TJ_DOMAINS_CURRENT_INDEX);
                    BaseService.resetTjDomain();
                    TJ_DOMAINS_CURRENT_INDEX++;
                    getTjDomain(activity);
                } else {
                    LogUtil.e("TJ加载配置失败");
                }

            }

            // The host list is cached only when it is non-empty, so an empty response keeps the
            // earlier cache.
            @Override
            protected void onNext(TjDomainConfigBean config) {
                if (config.getLists() != null && config.getLists().size() > 0) {
                    DomainUtils.setDomainUrls(activity, config.getLists(), DomainUtils.TJ_DOMAIN);
                    SPUtils.putList(activity, "TJ_DOMAIN", config.getLists());
                }

            }

        });

    }

    /**
     * Keeps the whole list for the online flow and appends only the first name of each entry to
     * currentPermission. Each entry must have at least one permission, and the list must not be
     * null.
     */
    public void setPermission(List<YfPermission> permissionTips) {
        this.cpPermission = permissionTips;
        List<String> yxList = new ArrayList<String>(Arrays.asList(Constants.PERMISSIONS));

        for (int i = 0; i < permissionTips.size(); i++) {
            // An entry whose getPermissions() is empty throws here.
            yxList.add(permissionTips.get(i).getPermissions()[0]);
        }
        // init resets this array, so the extra names reach the local request only when this runs
        // after initSDK and before initLocalPermission.
        currentPermission = yxList.toArray(new String[yxList.size()]);
    }

    /**
     * Copies Constants.PERMISSIONS into a fresh list, so later appends by setPermission never
     * touch the constant array.
     */
    private void initPermission() {
        List<String> yxList = new ArrayList<String>(Arrays.asList(Constants.PERMISSIONS));
        currentPermission = yxList.toArray(new String[yxList.size()]);
    }

    /**
     * PermissionDataManager drives an agreement dialog and permission requests. Only code 200
     * moves init forward, and a rejection shows the settings prompt.
     */
    private void initOnLinePermissionConfig(final Activity activity) {
        Log.e("dravilix", "在线后台配置权限");
        permissionDataManager = new PermissionDataManager();
        permissionDataManager.setPermissionListern(new PermissionDataManager.PermissionListern() {
            @Override
            public void onPermissionSucc(int code, String msg) {
                switch (code) {

                    // Other success codes are ignored, leaving init waiting.
                    case 200: {
                        Log.e("dravilix", "权限获取完毕");
                        // The manager is told the flow is complete before the network steps start.
                        permissionDataManager.permissiomCompleteCallBack();
                        initNetWork(activity);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionReject(int code, String msg) {
                showPermissionRequestDialog(activity);
            }
        });
        // Extra permissions from setPermission are registered before the agreement dialog is
        // shown, so they are part of the same flow.
        if (cpPermission != null && cpPermission.size() > 0) {
            permissionDataManager.addPermission(cpPermission);
        }

        // Starts the online flow; its listener callbacks carry init forward.
        permissionDataManager.initShowAgreementDialog();

    }


    /**
     * Requests currentPermission and continues init only when all are granted.
     */
    private void initLocalPermission(final Activity activity) {
        Log.e("dravilix", "本地权限请求开始");
        // On API 23 and later, permissions are requested at run time; below that they are granted
        // at install, so init proceeds at once.
        if (Build.VERSION.SDK_INT >= 23) {
            Permissions permissions = new Permissions(activity);
            permissions.ensureEach(new PermissionsObserver() {
                @Override
                public void onNext(Permission permission) {
                }

                @Override
                public void onComplete(String unGrantedNames) {
                }

                @Override
                public void onGranted() {
                    Log.e("dravilix", "获取所有权限");
                    initNetWork(activity);
                }

                @Override
                public void onDenied() {
                    // Any denial ends the whole process, so the app never runs with missing
                    // permissions.
                    System.exit(0);
                }
            }, currentPermission);
        } else {
            initNetWork(activity);
        }
    }

    /***
     * 权限申请弹框
     */
    private void showPermissionRequestDialog(Activity activity) {
        // The dialog cannot be dismissed and has a single button, so the user must act on it.
        ShowDefaultDialog.getDefault().setContent(CheckNeedPermissionStateUtils.getNeedPermissionMsg(activity))
                .setDiaCancelable(false).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the base Constants.PERMISSIONS are checked here. A denied permission
                    // whose rationale may still be shown can be requested again, so the local
                    // request is rerun.
                    for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
                        if (ActivityCompat.checkSelfPermission(activity, Constants.PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(activity, Constants.PERMISSIONS[i])) {
                            ShowDefaultDialog.getDefault().dismiss();
                            initLocalPermission(activity);
                            return;
                        }
                    }
                    // When no permission can be asked for again, the user is sent to the app's
                    // system settings page with request code 20500.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 20500);
                    ShowDefaultDialog.getDefault().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setTitle("缺少权限").setShowOneBtn(true).show(activity.getFragmentManager(), "onAuthResult");
    }

    /**
     * Next index into the sorted, deduplicated fallback host lists; neither is reset in this
     * class.
     */
    private int APP_DOMAINS_CURRENT_INDEX = 0;
    private int TJ_DOMAINS_CURRENT_INDEX = 0;

    /**
     * Finds out whether login and pay go through this SDK ("1") or through the third-party
     * plugins, and sends the init result when applicable.
     */
    private void getLoginType(final Activity activity) {
        // Channel "1" always uses its own login, so no query is needed and the init result is sent
        // at once.
        if (isOfficeWeb()) {
            SDK.getInstance().onResult(1, "website init success");
        } else {
            SDKHttpUtils.getInstance().post().url(BaseService.BASE_PLATFORMSTATE).addDo("login")
                    .addParams("json", "1").addParams("platform", BaseInfo.gChannelId).build()
                    .execute(new Callback<WxPlatform>(WxPlatform.class) {

                        @Override
                        protected void onNext(WxPlatform result) {
                            // From here sdkLogin trusts mLoginPlatformFlag instead of fetching
                            // again.
                            isGetLoginType = true;
                            mLoginPlatformFlag = result.getPlatform();
                            LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
                            // The init result is sent only for platform "1"; for other platforms
                            // this method sends none.
                            if (mLoginPlatformFlag.equals(YXPLATFORM) || isOfficeWeb()) {
                                SDK.getInstance().onResult(1, "init success");
                                LogUtil.i("mLoginPlatformFlag is  YF_PLATFORM");
                            } else {
                                LogUtil.i("mLoginPlatformFlag is  T_PLATFORM");
                            }
                            // Replays a login asked for during the query and clears the mark. The
                            // replay still passes the 500 ms fast-click check in sdkLogin.
                            if (isLoginAfter) {
                                sdkLogin(activity);
                                isLoginAfter = false;
                            }
                        }

                        // A failed query leaves isLoginAfter unchanged, so a pending login waits
                        // for the next successful query.
                        @Override
                        protected void onError(int ret, String msg) {
                            isGetLoginType = false;
                            ToastUtils.toastShow(activity, msg);
                        }

                    });
        }

    }

    public boolean isNewsResultOn = false;
    public boolean isToLogin = false;

    /**
     * cp用户登陆
     *
     * @param activity
     */
    public void sdkLogin(final Activity activity) {
        // Channel "1" always goes to this SDK's own login, whatever the platform flag says.
        if (isOfficeWeb()) {
            officeWebLogin(activity, "1");
        } else {
            // Without the platform type the login is deferred and the type is fetched;
            // getLoginType calls back into this method on success.
            if (!isGetLoginType) {
                isLoginAfter = true;//防止没拿到类型取登录
                getLoginType(activity);
            } else {
                // Calls within 500 ms of the previous one are dropped.
                if (IsFastClickUtils.isFastClick(500)) {
                    LogUtil.e("onclick to fast");
                    return;
                } else {
                    // Platform "1" uses this SDK's login; any other value goes to UserPlugin.
                    if (isOfficeWeb() || mLoginPlatformFlag.equals(YXPLATFORM)) {
                        LogUtil.i("is tencent : " + CommonUtils.getBooleanFromMateData(activity, "YF_ISTENCENT"));
                        officeWebLogin(activity, "1");
                    } else {
                        UserPlugin.getInstance().login();
                    }
                }
            }

        }

    }

    /**
     * Registers a dynamic proxy with SafeLibUtil that only reacts to a method named "onComplete"
     * and ignores every other call.
     */
    private void initSafeManager(final Activity context) {
        SafeLibUtil.env(context, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("onComplete")) {
                    if (args != null) {
                        try {
                            // The first argument is RSA-encrypted with the default key, then
                            // URL-encoded as UTF-8, and the result is kept in BaseInfo.gDes.
                            BaseInfo.gDes = URLEncoder.encode(RSAUtils.encryptWithDefault(args[0].toString()), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Every proxied call returns null, whatever its name.
                return null;
            }
        }, getClass().getClassLoader());
    }

    /**
     * Sends a saved crash log once and deletes it only after the server accepts it, so a failed
     * upload is retried on the next init.
     */
    private void reportError(final Activity activity) {
        LogUtil.e("initReport");
        String errorReport = CrashHandlerInfoUtils.getCrashHandlerInfo(activity);
        // Adds a line break before each "at " stack frame so the frames appear on separate lines.
        // Example: "\tat a\tat b" becomes "\t \nat a\t \nat b".
        if (!TextUtils.isEmpty(errorReport) && errorReport.contains("\tat ")) {
            errorReport = errorReport.replace("\tat ", "\t \nat ");
        }

        // Nothing is sent when no crash log is stored.
        if (!TextUtils.isEmpty(errorReport)) {
            SDKHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL)
                    .addParams("msg", errorReport).addParams("type", "3")
                    .addParams("error_time", SPUtils.get(activity, "ERRORLOGTIME", "").toString()).build()
                    .execute(new Callback<BaseData>(BaseData.class) {

                        // Errors are ignored; the stored log stays for the next attempt.
                        @Override
                        protected void onError(int ret, String msg) {

                        }

                        @Override
                        protected void onNext(BaseData baseData) {
                            LogUtil.e("已上报 ： ");
                            CrashHandlerInfoUtils.delCrashHandlerInfo(activity);
                        }

                    });
        }

    }

    /**
     * 官网网页登陆
     *
     * @param activity
     * @param loginType
     */
    private void officeWebLogin(Activity activity, String loginType) {
        // With no saved account, the full login screen opens. Otherwise LoginControl starts the
        // auto login.
        if (TextUtils.isEmpty(Utils.getStringKeyForValue(activity, Constants.dravilix_ACCOUNT))) {
            LoginControl.getInstance().login(activity, loginType);
        } else { // 有已保存的账号：倒计时后自动登录，可切换账号
            LoginControl.getInstance().initAutoLogin(activity, loginType);
        }
    }

    /**
     * Builds the game-facing user from the session that login saved in BaseInfo.gSessionObj and
     * reports it to the game.
     */
    public void yxOnAuthResult() {
        SDKUser user = new SDKUser();
        user.setThirdUsername(BaseInfo.gSessionObj.getUname());
        user.setUsername(BaseInfo.gSessionObj.getUname());
        user.setThirdUserID(BaseInfo.gSessionObj.getUid());
        // Integer.valueOf throws if the session uid is not a decimal integer.
        user.setUserID(Integer.valueOf(BaseInfo.gSessionObj.getUid()));
        user.setToken(BaseInfo.gSessionObj.getSessionid());

        SDK.getInstance().setUser(user);
        if (mSDKCallBack != null) {
            // When login finishes before any onResume, a resume report is sent first so the log
            // report still records one.
            if (!isOnResume) {
                LogReportUtils.getDefault().onResumeReport(mActivity);
            }
            mSDKCallBack.onLoginResult(user);
        }

    }

    /**
     * 透传参数（用户标识等）给服务器进行登录，
     * 成功后将返回拼成sdkuser格式，通过onLoginResult传给cp
     *
     * @param activity
     * @param extension
     */
    public void getExtLogin(Activity activity, String extension) {
        // The server turns the pass-through extension into a user, which is stored on SDK and sent
        // to the game. Errors only show a toast.
        SDKHttpUtils.getInstance().post().url(BaseService.BASE_URL).addDo("extLogin")
                .addParams("extension", extension).build()
                .execute(new CallBackAdapter<SDKUser>(SDKUser.class) {

                    @Override
                    protected void onNext(SDKUser result) {
                        SDK.getInstance().setUser(result);
                        if (mSDKCallBack != null) {
                            mSDKCallBack.onLoginResult(result);
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(activity, msg);
                    }

                });
    }

    /**
     * 用于应用直接给游戏透传参数登陆
     *
     * @param activity
     * @param extension
     * @param extLoginResultCallBackListener
     */
    public void ysdkGetExtLogin(Activity activity, String extension, boolean isCallBackToCp, SDK.ExtLoginResultCallBackListener extLoginResultCallBackListener) {
        // Java groups && before ||, so this returns when the platform type is unknown, or when the
        // channel is not "1" and the platform is "1".
        if (!isOfficeWeb() && mLoginPlatformFlag.equals(YXPLATFORM) || !isGetLoginType) {
            LogUtil.e("noextlogin");
            return;
        }
        SDKHttpUtils.getInstance().post().url(BaseService.BASE_URL).addDo("extLogin")
                .addParams("extension", extension).build()
                .execute(new CallBackAdapter<SDKUser>(SDKUser.class) {
                    @Override
                    protected void onNext(SDKUser result) {
                        SDK.getInstance().setUser(result);
                        // The game hears about the login only when isCallBackToCp is true, but the
                        // listener below is always told.
                        if (mSDKCallBack != null && isCallBackToCp) {
                            mSDKCallBack.onLoginResult(result);
                        }
                        // The listener gets true together with the ret and msg of the returned
                        // user, or false with the error's ret and msg.
                        if (extLoginResultCallBackListener != null) {
                            extLoginResultCallBackListener.onExtLoginResult(true, result.getRet(), result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(activity, msg);
                        if (extLoginResultCallBackListener != null) {
                            extLoginResultCallBackListener.onExtLoginResult(false, ret, msg);
                        }
                    }

                });
    }

    public void sdkPay(final Activity activity, final PayParams params) {
        // Pay requests within 500 ms of the previous one are dropped before anything is stored.
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("onclick to fast");
            return;
        } else {
            LogUtil.e("金额 ： " + params.getPrice());
            // Saved before routing, so getThirdOrder, ControlCenter and the success report in
            // mSDKListener all read these parameters.
            mPayParams = params;
            if (isOfficeWeb()) {
                // On channel "1", on_auth equal to 1 together with fcm "0" requires the
                // authentication dialog before paying. Every other combination pays at once.
                if (BaseInfo.gSessionObj.getOn_auth() == 1) {
                    if (BaseInfo.gSessionObj.getFcm().equals("0")) {
                        ControlCenter.getInstance().authentication(true, true, new AuthenticationDialog.AuthenticationListener() {

                            @Override
                            public void onSuccess() {
                                // After a successful authentication the timer in CommonUtils is
                                // stopped before payment opens; a failure does nothing, so no
                                // payment starts.
                                CommonUtils.stopTimer();
                                ControlCenter.getInstance().pay(activity);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    } else {
                        ControlCenter.getInstance().pay(activity);
                    }
                } else {
                    ControlCenter.getInstance().pay(activity);
                }

            } else {
                // Blocks a second order while getThirdOrder is waiting for its server response.
                if (isGettingOrder) {
                    ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
                } else {
                    // Asks the server which platform handles payment for this user and channel, so
                    // the choice can differ from the login platform.
                    SDKHttpUtils.getInstance().post().url(BaseService.BASE_PLATFORMSTATE).addDo("pay")
                            .addParams("uname", SDK.getInstance().getSDKUser().getUsername())
                            .addParams("json", "1").addParams("platform", BaseInfo.gChannelId)
                            .build().execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {

                                @Override
                                protected void onNext(WxPlatform result) {
                                    if (result != null) {
                                        LogUtil.i("PayType result: " + result.getPlatform());
                                        // Platform "1" uses this SDK's payment UI; any other value
                                        // creates a server order and hands it to PayPlugin. A null
                                        // result does nothing.
                                        if (result.getPlatform().equals(YXPLATFORM)) {//dravilix PAY
                                            ControlCenter.getInstance().pay(activity);
                                        } else {//third PAY
                                            getThirdOrder(activity, params);
                                        }
                                    }

                                }

                                @Override
                                protected void onError(int ret, String msg) {
                                    ToastUtils.toastShow(activity, msg);
                                }

                            });
                }
            }
        }

    }

    /**
     * Creates a server order from mPayParams and the logged-in user, then passes params, now
     * carrying the server order id, to PayPlugin.
     */
    private void getThirdOrder(final Activity activity, final PayParams params) {
        // Cleared in both onNext and onError, so the guard in sdkPay lifts whatever the outcome.
        isGettingOrder = true;
        // Reads mPayParams, which sdkPay just set to the same object as params. YF_RATIO comes
        // from the manifest metadata.
        SDKHttpUtils.getInstance().post().url(BaseService.BASE_PAY_URL).addDo("lyOrder").addParams("op", "lyOrder")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oiM", "" + mPayParams.getPrice())
                .addParams("uri", "" + SDK.getInstance().getSDKUser().getUserID())
                .addParams("urN", SDK.getInstance().getSDKUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("time", "" + System.currentTimeMillis()).addParams("os", "android")
                .addParams("rli", mPayParams.getRoleId()).addParams("rlN", mPayParams.getRoleName())
                .addParams("srvri", mPayParams.getServerId()).addParams("srvrN", mPayParams.getServerName())
                .addParams("ext", mPayParams.getExtension()).addParams("prdti", mPayParams.getProductId())
                .addParams("prdtN", mPayParams.getProductName()).addParams("prdtD", mPayParams.getProductDesc())
                .addParams("lyi", BaseInfo.gChannelId)
                .addParams("lyUri", "" + SDK.getInstance().getSDKUser().getThirdUserID())
                .addParams("ratio", "" + CommonUtils.getIntFromMateData(activity, "YF_RATIO")).build()
                .execute(new CallBackAdapter<GetOrderResult>(GetOrderResult.class) {

                    @Override
                    protected void onNext(GetOrderResult result) {
                        LogUtil.e("下单成功 ： ");
                        isGettingOrder = false;
                        // A response without data counts as a failure: the server message is shown
                        // and PayPlugin is not called.
                        if (result.getData() != null) {
                            // The server order id replaces the one the game supplied before the
                            // plugin sees the params.
                            params.setOrderID(result.getData().getOrderid());
                            LogUtil.e("t pay");
                            PayPlugin.getInstance().pay(params);
                        } else {
                            LogUtil.e("t error");
                            ToastUtils.toastShow(activity, result.getMsg());
                        }

                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // The failure is shown to the user only; the game receives no pay result
                        // from this path.
                        isGettingOrder = false;
                        ToastUtils.toastShow(activity, msg);
                    }

                });

    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void sdkExit(Activity activity) {
        LogUtil.i("exit");
        // Channel "1" never supports exit here because isSupportExit returns false for it. Channel
        // "1" or any non-"0" platform reports code 34 directly, which mSDKListener turns into
        // onExitResult(true).
        if ((isOfficeWeb() && !isSupportExit()) || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("onResultExit");
            SDK.getInstance().onResult(34, "exit success");
        } else {
            LogUtil.i("isSupportExit");
            UserPlugin.getInstance().exit();
        }
    }

    /**
     * 注销账号
     *
     * @param activity
     */
    public void sdkLogout(final Activity activity) {
        LogUtil.i("logout");
        // Channel "1" or a non-"0" platform logs out through the server; only third-platform
        // logins go to UserPlugin.
        if (isOfficeWeb() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("logout game inner");
            // The loading dialog is shown only with a network, although the request is sent either
            // way.
            if (CommonUtils.isNetWorkAvailable(activity)) {
                LoadingDialog.showDialogForLoading(activity, "正在注销", true);
            }
            SDKHttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn results) {
                            // Code 8 makes mSDKListener close the float view, blank the user and
                            // notify the game; the user is then blanked again here.
                            SDK.getInstance().onResult(8, "logout success");
                            setUserInfoNull();
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            LoadingDialog.cancelDialogForLoading();
                        }
                    });

        } else {
            UserPlugin.getInstance().logout();
        }

    }

    /**
     * Always false on channel "1"; otherwise UserPlugin decides whether it supports "exit".
     */
    private boolean isSupportExit() {
        return isOfficeWeb() ? false : UserPlugin.getInstance().isSupport("exit");
    }

    /**
     * Blanks the cached user's fields in place (empty strings and user id 0) rather than removing
     * the object; nothing happens when no user is set.
     */
    private void setUserInfoNull() {
        if (SDK.getInstance().getSDKUser() != null) {
            SDK.getInstance().getSDKUser().setExtension("");
            SDK.getInstance().getSDKUser().setThirdUserID("");
            SDK.getInstance().getSDKUser().setThirdUsername("");
            SDK.getInstance().getSDKUser().setToken("");
            SDK.getInstance().getSDKUser().setUsername("");
            SDK.getInstance().getSDKUser().setUserID(0);
        }

    }

    /**
     * 官网支付
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("requestCode : " + requestCode);
        LogUtil.e("resultCode : " + resultCode);
        // Only handles results while the pay dialog is showing on channel "1"; a result with no
        // data Intent is ignored.
        if (Constants.PAYDIALOGSHOWING && BaseInfo.gChannelId.equals("1")) {
            if (data == null) {
                Log.i("dravilix", "data == null");
                return;
            }

            String msg = "";
            int code = Constants.PAYRESULTEND;
            String respCode = data.getStringExtra("resultCode");
            LogUtil.i("requestCode : " + requestCode);
            LogUtil.i("resultCode : " + resultCode);
            LogUtil.i("respCode : " + respCode);
            // When the "resultCode" extra is missing or empty, the "pay_result" extra is used
            // instead.
            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getStringExtra("pay_result");

            }

            // Matching ignores case. Example: "SUCCESS" gives code 10, which is sent to the SDK
            // and also posted as an event.
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                msg = "支付成功";
                code = 10;
                SDK.getInstance().onResult(10, "pay success");

            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel") || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                // Reached for "cancel" in any case, for a missing code, or for exactly "NOTPAY".
                // The empty check comes before equals, so a null respCode never reaches it.
                SDK.getInstance().onResult(33, "pay cancel");
                msg = "支付取消";
                code = 33;
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                // Any other non-empty value leaves code at Constants.PAYRESULTEND with an empty
                // message, and no SDK result is sent.
                SDK.getInstance().onResult(11, "pay fail");
                msg = "支付失败";
                code = 11;
            }
            // The event is posted for every outcome handled above, including the unrecognized one.
            EventBus.getDefault().post(new PayResultEvent(code, msg));
        }

    }

    /**
     * Channel id "1" marks the SDK's own web channel; this check decides login, pay, logout and
     * exit routing throughout the class.
     */
    public boolean isOfficeWeb() {
        return BaseInfo.gChannelId.equals("1");
    }//计费类型,1是自己官网

    /**
     * The permission manager sees the result first, then the channel "1" pay handler, then SDK;
     * all three get every result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (permissionDataManager != null) {
            permissionDataManager.onActivityResult(requestCode, resultCode, data);
        }
        payActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    /**
     * Set by onResume and never cleared here; yxOnAuthResult checks it to decide whether to send a
     * resume report.
     */
    private boolean isOnResume = false;

    public void onStart(Activity activity) {
        SDK.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        SDK.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);

        // Set before the report so that any login after this point skips its own resume report.
        isOnResume = true;
        LogReportUtils.getDefault().onResumeReport(activity);

    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        SDK.getInstance().onNewIntent(activity, newIntent);
        LogReportUtils.getDefault().onNewIntentReport(newIntent);
    }

    public void onStop(Activity activity) {
        SDK.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport();
    }

    public void onDestroy(Activity activity) {
        SDK.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
