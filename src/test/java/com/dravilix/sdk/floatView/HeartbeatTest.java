package com.dravilix.sdk.floatView;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;

import com.dravilix.sdk.API;
import com.dravilix.sdk.login.Player;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the heartbeat sent with the float icon: action 2 logs out, action 1 forces real-name. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Test
    public void actionTwoNoticeLogsOutAndActionOneOpensTheForcedRealNameDialog() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.addUser("kicked", "pw666", "");
        game.backend.setHeartAction("kicked", 2, "您的账号已在其他设备登录");
        Player.accountLogin(game, "kicked", "pw666");
        Wait.until(() -> game.fragment("tuichuyouxi") != null);
        DialogFragment notice = game.fragment("tuichuyouxi");
        assertEquals("您的账号已在其他设备登录", Player.text(notice, "dravilix_tv_dialog_content"));
        game.tap(notice, "dravilix_tv_dialog_lift");
        Wait.until(() -> game.results.contains("logout:8"));

        game.backend.setHeartAction("kicked", 1, "");
        API.getInstance().login(game.activity);   // saved account: logs back in after the countdown
        Wait.until(() -> game.fragment("AuthenticationNoticeDialog") != null);
        DialogFragment auth = game.fragment("AuthenticationNoticeDialog");
        assertEquals(View.GONE, Player.find(auth, "dravilix_btn_authenticate_dismiss").getVisibility());
    }
}
