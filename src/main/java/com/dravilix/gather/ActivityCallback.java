/*
 * Declares the activity lifecycle and result events a plugin can receive; SDK keeps a list of
 * these and forwards each event it is handed to every registered callback.
 */
package com.dravilix.gather;

import android.app.Activity;
import android.content.Intent;

public interface ActivityCallback {

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity context);

    void onStart(Activity context);

    void onPause(Activity context);

    void onResume(Activity context);

    void onNewIntent(Activity context, Intent intent);

    void onStop(Activity context);

    void onDestroy(Activity context);

    /**
     * Unlike the other events, no Activity is passed here.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity context);
}
