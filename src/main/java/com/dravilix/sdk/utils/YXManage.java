/*
 * A lazily created singleton whose activateGame starts a background activation through
 * Util.activate, unless the per-app flag in SharedPreferences already reads yes.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.Util;

public class YXManage {

    private static YXManage mActivate;

    private YXManage() {
    }

    public static YXManage getInstance() {
        if (mActivate == null) {
            mActivate = new YXManage();
        }
        return mActivate;
    }


    public void activateGame(final Context context) {
        SharedPreferences pActivate = context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
        // The key is FLAG plus BaseInfo.gAppId; an absent key reads as NO.
        String flag = pActivate.getString(Constants.FLAG + BaseInfo.gAppId, Constants.NO);
        if(!Constants.YES.equals(flag)){
            // An offline call does nothing and leaves the flag unchanged, so a later call tries
            // activation again.
            if (Util.isNetworkConnected(context)) {
                new Thread(new Runnable() {                              
                    @Override
                    public void run() {
                        Util.activate(context);
                    }
                }).start();
            }
        }
    }

}
