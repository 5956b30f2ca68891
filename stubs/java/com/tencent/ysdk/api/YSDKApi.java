// Stand-in for Tencent YSDK (vendor jar, not served): com.tencent.ysdk.api.YSDKApi.
// Only the members the SDK calls; they do nothing here but note the call in `calls`, so a test can see
// that the launcher hooks reached YSDK.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class YSDKApi {

    public static final List<String> calls = new ArrayList<>();

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }
}
