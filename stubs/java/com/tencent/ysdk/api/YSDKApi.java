// Stand-in for Tencent YSDK (vendor jar, not served): com.tencent.ysdk.api.YSDKApi.
// Only the members the SDK calls; they do nothing here.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

public class YSDKApi {

    public static void onCreate(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onResume(Activity activity) {
    }
}
