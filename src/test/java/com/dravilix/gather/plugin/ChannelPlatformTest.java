/*
 * Checks that channel "9" with platform "1" from the backend keeps login and pay inside the SDK.
 * After init:1, login goes through the SDK's own dialog, and a pay call opens the pay dialog that
 * OfficialPayTest looks for.
 */
package com.dravilix.gather.plugin;

import static org.junit.Assert.assertEquals;

import com.dravilix.sdk.API;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.pay.OfficialPayTest;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A non-official channel whose state.php platform is "1" uses the SDK's own login and pay dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlatformTest {

    @Test
    public void platformOneUsesTheSdksOwnDialogs() {
        // BaseInfo.gChannelId is static, so it is set before GameHost builds the game, and it
        // stays set for later code in the same process.
        BaseInfo.gChannelId = "9";   // 游戏配置的渠道，未配置插件
        GameHost game = new GameHost();
        game.backend.setPlatform("9", "1");
        Player.loggedIn(game, "payer");   // init:1 来自 state.php，登录走 LoginDialog
        assertEquals("init:1", game.results.get(0));

        Player.pause();
        API.getInstance().pay(game.activity, OfficialPayTest.params(6));
        Wait.until(() -> OfficialPayTest.payDialog(game) != null);
    }
}
