/*
 * Process-wide singleton that holds the Application, the configuration and meta-data loaded at
 * attachBaseContext, the current user, and registries of listeners and activity callbacks.
 * YFApplication calls onAppAttachBaseContext before onAppCreate, so the getters that read
 * developInfo return loaded values afterwards and fall back to 0 or empty before. The host
 * activity calls init, which records it and initialises the user plugin and then the pay plugin.
 * Lifecycle events reach plugins only when the activity calls the matching on* method here, which
 * relays them to every registered ActivityCallback in registration order; results go out to
 * SDKListeners through onResult.
 */
package com.dravilix.gather;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.dravilix.gather.plugin.PayPlugin;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK manager
 */
public class SDK {
    private static final String LOGIC_CHANNEL_PREFIX = "channel_";

    private static final String APP_GAME_NAME = " _Game_Application";
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";
    /**
     * Assigned only in getInstance when still null, so every caller shares the same lists and user
     * state.
     */
    private static SDK instance;
    /**
     * String form of the user id; only setSdkUserID keeps it in step with user.
     */
    private String sdkUserID = null;
    private SDKUser user = null;

    public Application application;

    /**
     * Bound to the main looper at construction, so posted runnables run on the UI thread whatever
     * thread calls runOnMainThread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Cached logic channel; 0 means not yet resolved, so getLogicChannel repeats its lookup.
     */
    private int channel;

    private List<SDKListener> listeners = new ArrayList<>();
    private List<ActivityCallback> activityCallbacks = new ArrayList<>(1);
    private List<LauncherActivityCallback> launcherActivityCallbacks = new ArrayList<>();
    /**
     * Activity passed to init; getContext returns it, and it is null until init runs.
     */
    private Activity context;

    public SDKParams developInfo;
    private ExtLoginResultCallBackListener extLoginResultListener;
    private Bundle metaData;

    /**
     * Creates the instance on the first call, which YFApplication makes from attachBaseContext;
     * the null check takes no lock.
     */
    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }

        return instance;
    }

    private SDK() {
    }

    /**
     * Example: a user whose getUserID returns 1001 gives sdkUserID "1001"; passing null clears
     * both fields.
     */
    public void setSdkUserID(SDKUser user) {
        this.sdkUserID = user == null ? null : String.valueOf(user.getUserID());
        this.user = user;
    }

    public SDKParams getSDKParams() {
        return this.developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Example: a lookup result of "12" sets channel to 12, and later calls return the cached 12
     * without reading again; an empty result leaves 0, which is not treated as cached, so the next
     * call looks it up again.
     */
    public int getLogicChannel() {
        if (channel > 0) {
            return channel;
        }
        String chStr = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            // Integer.valueOf throws NumberFormatException for non-numeric text, and nothing here
            // catches it.
            channel = Integer.valueOf(chStr);
        } else {
            channel = 0;
        }
        return channel;
    }

    /**
     * Reads the params loaded in onAppAttachBaseContext; returns 0 before they are loaded or when
     * the key is absent.
     */
    public int getCurrChannel() {
        if (developInfo == null) {
            return 0;
        }
        if (developInfo.contains(" _Channel")) {
            return developInfo.getInt(" _Channel");
        }
        return 0;
    }

    /**
     * Same fallback as getCurrChannel: 0 without params or without the key.
     */
    public int getAppID() {
        if (developInfo == null) {
            return 0;
        }
        if (developInfo.contains(" _APPID")) {
            return developInfo.getInt(" _APPID");
        }
        return 0;
    }

    /**
     * Returns an empty string, not null, when params or the key are missing.
     */
    public String getAppKey() {
        if (developInfo == null) {
            return "";
        }
        if (developInfo.contains(" _APPKEY")) {
            return developInfo.getString(" _APPKEY");
        }
        return "";
    }

    /**
     * Same empty-string fallback as getAppKey.
     */
    public String getSDKVersionCode() {
        if (developInfo == null) {
            return "";
        }
        if (developInfo.contains(" _SDK_VERSION_CODE")) {
            return developInfo.getString(" _SDK_VERSION_CODE");
        }
        return "";
    }

    /**
     * Ignores duplicates and null, so a listener registered twice still receives each onResult
     * once.
     */
    public void setSDKListener(SDKListener callback) {
        if (listeners.contains(callback)) {
            return;
        }

        if (callback != null) {
            listeners.add(callback);
        }
    }

    /**
     * Same duplicate and null rules as setSDKListener.
     */
    public void setActivityCallback(ActivityCallback callback) {
        if (activityCallbacks.contains(callback)) {
            return;
        }
        if (callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Replaces user only; sdkUserID keeps its previous value, unlike with setSdkUserID.
     */
    public void setUser(SDKUser user) {
        this.user = user;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public SDKUser getSDKUser() {
        return user;
    }

    /**
     * Clears user but leaves sdkUserID set.
     */
    public void setUserNull() {
        user = null;
    }

    /**
     * Runs from YFApplication.onCreate in the main process only; on API 29 and above it
     * initialises JLibrary, and any exception is logged and swallowed so app startup continues.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                JLibrary.InitEntry(application);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Called from attachBaseContext, which Android runs before onCreate, so developInfo and
     * metaData are ready for onAppCreate and for every later getter.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        metaData = PluginFactory.getInstance().getMetaData(context);
    }

    /**
     * Both plugin inits share one try, so an exception from UserPlugin.init skips PayPlugin.init
     * and is only printed.
     */
    public void init(Activity activity) {
        this.context = activity;
        try {
            // 平台初始化方法
            UserPlugin.getInstance().init();
            PayPlugin.getInstance().init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mainThreadHandler is set at construction and never reassigned, so the runnable is always
     * posted to the main looper; it is queued even when called on the UI thread and runs after the
     * current message, not inline.
     */
    public void runOnMainThread(Activity activity, Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (activity != null) {
                activity.runOnUiThread(runnable);
                activity.runOnUiThread(runnable);
            } else {
                context.runOnUiThread(runnable);
            }
        }
    }

    public Activity getContext() {
        return this.context;
    }

    /**
     * Delivers to listeners in registration order; with none registered the result is dropped.
     */
    public void onResult(int requestCode, String data) {
        for (SDKListener listener : listeners) {
            listener.onResult(requestCode, data);
        }
    }

    /**
     * Relays to each ActivityCallback in registration order; the lifecycle relays below follow the
     * same pattern.
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(act, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity act) {
        if (activityCallbacks == null) {
            return;
        }

        for (ActivityCallback callback : activityCallbacks) {
            callback.onBackPressed(act);
        }
    }

    public void onStart(Activity act) {
        if (activityCallbacks == null) {
            return;
        }

        for (ActivityCallback callback : activityCallbacks) {
            callback.onStart(act);
        }
    }

    public void onPause(Activity act) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onPause(act);
        }
    }

    public void onResume(Activity act) {
        if (activityCallbacks == null) {
            return;
        }

        for (ActivityCallback callback : activityCallbacks) {
            callback.onResume(act);
        }
    }

    public void onNewIntent(Activity act, Intent intent) {
        if (activityCallbacks == null) {
            return;
        }

        for (ActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(act, intent);
        }
    }

    public void onSplashActivityOnCreate(Activity act, Intent intent) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(act, intent);
        }
    }


    public void onStop(Activity act) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onStop(act);
        }
    }

    public void onDestroy(Activity act) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onDestroy(act);
        }
    }

    /**
     * Passes no Activity, matching the ActivityCallback signature for this event.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity act) {
        if (activityCallbacks == null) {
            return;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onRestart(act);
        }
    }


    /**
     * 设置获取第三方账号token回调
     */
    public void setExtLoginResultCallBackListener(ExtLoginResultCallBackListener listener) {
        // Holds a single listener; a new call replaces the previous one.
        extLoginResultListener = listener;
    }

    public interface ExtLoginResultCallBackListener {
        void onExtLoginResult(boolean success, int errorCode, String msg);
    }

    /**
     * Same duplicate and null rules as setSDKListener.
     */
    public void setLauncherActivityCallbacks(LauncherActivityCallback launcherActivityCallbacks) {
        if (this.launcherActivityCallbacks.contains(launcherActivityCallbacks)) {
            return;
        }
        if (launcherActivityCallbacks != null) {
            this.launcherActivityCallbacks.add(launcherActivityCallbacks);
        }
    }

    public interface LauncherActivityCallback {
        void onNewIntent(Intent intent);
    }

}
