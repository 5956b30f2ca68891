/*
 * Shows a game activity that drives the SDK only through the API singleton. onCreate fixes
 * landscape orientation and then starts initSDK with a callback. An init result of 1 chains
 * straight into login, and the other callbacks only print what arrived. buyGems and quit are entry
 * points for game buttons. Every lifecycle, intent, activity-result and permission callback is
 * passed to the API after the framework's own handling.
 */
package com.dravilix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.SDKUser;
import com.dravilix.sdk.API;

/** The example game: its activity uses the SDK only through API, as a game does. */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before initSDK, so it is the activity's first SDK call.
        API.getInstance().setScreenOrientation(API.SCREEN_ORIENTATION_LANDSCAPE);
        API.getInstance().initSDK(this, new SDKCallBack() {
            @Override
            public void onInitResult(int resultCode) {
                System.out.println("[game] onInitResult(" + resultCode + ")");
                // Only code 1 leads to login; any other init code is printed and nothing more
                // happens, so no login is started.
                if (resultCode == 1) {
                    API.getInstance().login(ExampleGameActivity.this);
                }
            }

            @Override
            public void onLoginResult(SDKUser user) {
                // The uid and token are read back from the API, not from the user argument, which
                // is unused here.
                System.out.println("[game] onLoginResult uid=" + API.getInstance().getUid() + " token=" + API.getInstance().getTokenId());
            }

            @Override
            public void onPayResult(int resultCode) {
                System.out.println("[game] onPayResult(" + resultCode + ")");
            }

            @Override
            public void onLogoutResult(int resultCode) {
                System.out.println("[game] onLogoutResult(" + resultCode + ")");
            }

            @Override
            public void onExitResult(boolean isShowExitDialog) {
                System.out.println("[game] onExitResult(" + isShowExitDialog + ")");
            }
        });
    }

    /** The shop's buy button. */
    public void buyGems() {
        PayParams params = new PayParams();
        params.setPrice(6);
        // The current time in milliseconds keeps order IDs distinct unless two purchases start
        // within the same millisecond.
        params.setOrderID("game-order-" + System.currentTimeMillis());
        params.setProductId("gems_60");
        params.setProductName("60 宝石");
        params.setProductDesc("60 宝石");
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        // The outcome arrives later through onPayResult of the callback registered in onCreate.
        API.getInstance().pay(this, params);
    }

    /** The game's quit button. */
    public void quit() {
        // The answer arrives through onExitResult, which here only prints whether an exit dialog
        // was shown.
        API.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each hook calls super first and then passes the same activity to the API, so the SDK
        // sees events in the platform's order.
        API.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        API.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        API.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        API.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        API.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        API.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        API.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        API.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        API.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
