/*
 * Turns the system connectivity broadcast into connected or disconnected calls on a static list of
 * observers. registerNetworkStateReceiver must run once before any observer hears anything, and it
 * registers on the application context. registerObserver and unregisterObserver only edit the
 * list; on each broadcast, onReceive reads the active network and calls every observer in the
 * list.
 */
package com.dravilix.sdk.versionupdates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravilix.sdk.utils.LogUtil;

import java.util.ArrayList;

/**
 * 网络状态广播：网络连上/断开时通知已注册的观察者
 */
public class NetStateReceiver extends BroadcastReceiver {

    /**
     * The list is static, so every receiver instance shares it. ArrayList allows the same observer
     * to be added twice, and that observer then gets each event twice; remove takes out only one
     * occurrence.
     */
    private static final ArrayList<NetChangeObserver> mNetChangeObservers = new ArrayList<NetChangeObserver>();
    private static NetStateReceiver mReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            LogUtil.i("网络连接 : " + info.getType());
            // Iterating over a copy lets an observer unregister itself inside its callback without
            // causing a ConcurrentModificationException.
            for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(mNetChangeObservers)) {
                observer.onNetConnected(info.getType());
            }
        } else {
            LogUtil.i("网络断开");
            for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(mNetChangeObservers)) {
                observer.onNetDisConnect();
            }
        }
    }

    /**
     * 注册网络状态广播（在 Application 中调用一次）
     */
    public static void registerNetworkStateReceiver(Context context) {
        // The static guard stops a second call from registering a second receiver, which would
        // deliver every event twice.
        if (mReceiver == null) {
            mReceiver = new NetStateReceiver();
            context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 添加网络变化的观察者；不会立即回调，等下次网络变化时才通知
     */
    public static void registerObserver(NetChangeObserver observer) {
        mNetChangeObservers.add(observer);
    }

    /**
     * 移除网络变化的观察者
     */
    public static void unregisterObserver(NetChangeObserver observer) {
        mNetChangeObservers.remove(observer);
    }

    /**
     * 网络变化观察者
     */
    public interface NetChangeObserver {
        /**
         * 网络连上
         *
         * @param connNetType ConnectivityManager.TYPE_xxx
         */
        void onNetConnected(int connNetType);

        /**
         * 网络断开
         */
        void onNetDisConnect();
    }
}
