/*
 * Robolectric tests for channel "9" with platform "0", where login, pay, role data, exit and
 * logout are handed to plugin classes loaded by PluginFactory. channelGame builds the shared
 * starting point: a game logged in through the user plugin. The tests then check what the plugins
 * received, the order of results the game saw, the refusal of a second order while one is pending,
 * and ext login through ConnectSDK.
 */
package com.dravilix.gather.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravilix.gather.PluginFactory;
import com.dravilix.gather.SDK;
import com.dravilix.gather.UserExtraData;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.API;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.pay.OfficialPayTest;
import com.dravilix.stub.channel.StubChannelPay;
import com.dravilix.stub.channel.StubChannelUser;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A non-official channel whose platform is "0" hands login and pay to the channel plugins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginTest {

    private GameHost channelGame() throws Exception {
        BaseInfo.gChannelId = "9";   // 游戏配置的渠道
        // StubChannelPay.orders is static and lives on between tests, so it is emptied before each
        // game is built.
        StubChannelPay.orders.clear();
        // loadConfig reads properties-style lines; here plugin.1 maps to the user class and
        // plugin.2 to the pay class.
        PluginFactory.getInstance().loadConfig(new ByteArrayInputStream(("plugin.1=" + StubChannelUser.class.getName()
                + "\nplugin.2=" + StubChannelPay.class.getName()).getBytes(StandardCharsets.UTF_8)));
        GameHost game = new GameHost().grantPermissions();
        game.backend.setPlatform("9", "0");
        game.init();
        Player.pause();
        API.getInstance().login(game.activity);
        // Login completes later, so the test waits until GameHost has received the user.
        Wait.until(() -> game.user != null);
        return game;
    }

    @Test
    public void pluginsLogInPayExitAndLogOut() throws Exception {
        GameHost game = channelGame();
        assertEquals(StubChannelUser.channelUserId, game.user.getThirdUserID());
        assertEquals(Arrays.asList("init:1", "login:" + game.user.getUsername()), game.results);

        StubChannelPay.answer = 11;
        Player.pause();
        API.getInstance().pay(game.activity, OfficialPayTest.params(6));
        Wait.until(() -> game.results.contains("pay:11"));
        // The order the plugin got carries the id the backend issued last, so the order is created
        // on the server before pay reaches the plugin.
        assertEquals(game.backend.lastOrderId(), StubChannelPay.orders.get(0).getOrderID());

        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleName("勇者");
        API.getInstance().submitExtendData(game.activity, role);
        assertEquals(role, StubChannelUser.last.submitted.get(0));

        API.getInstance().exit(game.activity);
        StubChannelUser.last.switchLogin();
        API.getInstance().logout(game.activity);
        game.idle();
        // subList drops the init and login entries. switchLogin on the plugin and logout on API
        // each add a logout entry, in that call order, after exit.
        assertEquals(Arrays.asList("pay:11", "exit:true", "logout:37", "logout:8"),
                game.results.subList(2, game.results.size()));
    }

    @Test
    public void secondOrderWhileOneIsPendingIsRefused() throws Exception {
        GameHost game = channelGame();
        String before = game.backend.lastOrderId();
        Player.pause();
        StubChannelPay.answer = 10;   // 渠道收银台付款成功
        API.getInstance().pay(game.activity, OfficialPayTest.params(6));
        // 只跑主线程任务直到渠道订单发往服务器，它的回复还排在主线程上
        long end = System.currentTimeMillis() + 15000;
        // Running main-thread tasks one at a time, instead of game.idle(), leaves the server's
        // reply queued, so the order is still pending when the second pay arrives. The 15-second
        // bound ends the loop if the order never reaches the backend, and the short sleep gives
        // background threads time to run.
        while (Objects.equals(before, game.backend.lastOrderId()) && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(5);
        }
        Player.pause();
        API.getInstance().pay(game.activity, OfficialPayTest.params(12));
        // The second order is refused with a toast while the first is pending, so only the first
        // order, priced 6, ever reaches the pay plugin.
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> game.results.contains("pay:10"));
        game.idle();
        assertEquals(1, StubChannelPay.orders.size());
        assertEquals(6, StubChannelPay.orders.get(0).getPrice());
    }

    @Test
    public void extLoginReachesTheGameAndTheListener() throws Exception {
        GameHost game = channelGame();
        // The user plugin reports channelUserId as the third-party id, so it is set to the id
        // passed to ysdkGetExtLogin.
        StubChannelUser.channelUserId = "qq-openid-2";
        List<String> heard = new ArrayList<>();
        ConnectSDK.getInstance().ysdkGetExtLogin(game.activity, "qq-openid-2", true,
                (success, code, msg) -> heard.add(success + ":" + code));
        Wait.until(() -> !heard.isEmpty());
        assertEquals("true:1", heard.get(0));
        assertEquals("qq-openid-2", SDK.getInstance().getSDKUser().getThirdUserID());
        assertEquals("login:" + SDK.getInstance().getSDKUser().getUsername(), game.results.get(game.results.size() - 1));

        // An empty id with false still calls the listener, which hears "false:0".
        ConnectSDK.getInstance().ysdkGetExtLogin(game.activity, "", false, (success, code, msg) -> heard.add(success + ":" + code));
        Wait.until(() -> heard.size() == 2);
        assertEquals("false:0", heard.get(1));
    }
}
