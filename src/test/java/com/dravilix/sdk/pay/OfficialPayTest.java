/*
 * Drives official payment from API.pay to the game's onPayResult for a player logged in through
 * Player.loggedIn. The helpers at the bottom do the player's steps: they build fixed PayParams,
 * open the PayDialog after a pause, and pick a pay method. Picking a method waits for the new
 * order on the backend and captures the WebReActivity intent it starts. Packages are marked
 * installed through the shadow PackageManager, because the dialog behaves differently when the
 * WeChat or Alipay app is missing. Results are read as strings such as "pay:10" from
 * GameHost.results.
 */
package com.dravilix.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.dravilix.gather.PayParams;
import com.dravilix.sdk.API;
import com.dravilix.sdk.activity.WebReActivity;
import com.dravilix.sdk.dialog.PayDialog;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Official pay from API.pay to onPayResult, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfficialPayTest {

    @Test
    public void weChatPayQueriesTheOrderAndReportsUnpaidThenPaid() {
        GameHost game = Player.loggedIn(new GameHost(), "payer");
        installApp("com.tencent.mm");

        // The dialog's price, server, product description and role name all come from params(6).
        PayDialog pay = openPayDialog(game, 6);
        assertEquals("金额：6元", Player.text(pay, "dravilix_tv_price"));
        assertEquals("【一区】- ", Player.text(pay, "dravilix_tv_service_name"));
        assertEquals("60 元宝", Player.text(pay, "dravilix_tv_game_hint"));
        assertEquals("勇者", Player.text(pay, "dravilix_tv_game_name"));

        // choose returns only once a new order exists, so the pay_url can be checked against
        // lastOrderId.
        ShadowActivity.IntentForResult page = choose(game, pay, "dravilix_ll_wxpay");
        assertEquals("wei", page.intent.getStringExtra("bg"));
        assertEquals(game.backend.url() + "/pay?oi=" + game.backend.lastOrderId(), page.intent.getStringExtra("pay_url"));
        WebReActivity web = Robolectric.buildActivity(WebReActivity.class, page.intent).setup().get();
        WebView webView = web.findViewById(Utils.addRInfo("id", "dravilix_web_recharge"));
        assertEquals(page.intent.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no app here answers weixin://
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertTrue(web.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Both returns use RESULT_CANCELED. The unpaid order reports 11 and the order marked paid
        // reports 10, so the reported result comes from querying the order, not from the activity
        // result code.
        shadowOf(game.activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);   // 未支付就回到游戏
        Wait.until(() -> game.results.contains("pay:11"));

        pay = openPayDialog(game, 6);
        page = choose(game, pay, "dravilix_ll_wxpay");
        game.backend.markPaid(game.backend.lastOrderId());
        shadowOf(game.activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        Wait.until(() -> game.results.contains("pay:10"));
    }

    @Test
    public void alipayOpensItsPageAndClosingTheDialogCancels() {
        GameHost game = Player.loggedIn(new GameHost(), "payer");
        PayDialog pay = openPayDialog(game, 30);
        // With no Alipay package, the tap only toasts and the dialog stays open, which is why the
        // same pay dialog is reused after installApp.
        Player.tap(game, pay, "dravilix_ll_zfbpay");
        assertEquals("您的手机没有安装支付宝", ShadowToast.getTextOfLatestToast());

        installApp("com.eg.android.AlipayGphone");
        ShadowActivity.IntentForResult page = choose(game, pay, "dravilix_ll_zfbpay");
        assertEquals("zfb", page.intent.getStringExtra("bg"));
        WebReActivity web = Robolectric.buildActivity(WebReActivity.class, page.intent).setup().get();
        WebView webView = web.findViewById(Utils.addRInfo("id", "dravilix_web_recharge"));
        assertEquals(Utils.addRInfo("drawable", "dravilix_alipay_port"),
                shadowOf(webView.getBackground()).getCreatedFromResId());

        pay = openPayDialog(game, 30);
        // Closing a fresh dialog without choosing a method reports 33.
        Player.tap(game, pay, "dravilix_iv_close_dia");
        assertEquals("pay:33", last(game));
    }

    @Test
    public void unverifiedAccountPassesTheRealNameNoticeBeforePaying() {
        GameHost game = new GameHost();
        // setOnAuth(1) makes the account unverified, so the notice appears both at login and at
        // pay. The login notice is dismissed first, so the fragment found after API.pay is the new
        // one.
        game.backend.setOnAuth(1);
        Player.loggedIn(game, "payer");
        game.tap(game.fragment("AuthenticationNoticeDialog"), "dravilix_btn_authenticate_dismiss");   // 登录时的提示：暂不

        API.getInstance().pay(game.activity, params(6));
        DialogFragment notice = game.fragment("AuthenticationNoticeDialog");
        assertNotNull(notice);
        assertNull(payDialog(game));
        game.tap(notice, "dravilix_btn_authenticate");
        DialogFragment form = game.fragment("twAuthenticationDialog");
        Player.type(form, "dravilix_et_authentication", "张三");
        Player.type(form, "dravilix_et_input_id", "110101199001011234");
        game.tap(form, "dravilix_btn_submit");
        Wait.until(() -> payDialog(game) != null);
    }

    @Test
    public void priceZeroIsIgnored() {
        GameHost game = Player.loggedIn(new GameHost(), "payer");
        // A zero price shows no dialog and reports nothing, so the last result is still the login.
        API.getInstance().pay(game.activity, params(0));
        game.idle();
        assertNull(payDialog(game));
        assertEquals("login:" + game.user.getUsername(), last(game));
    }

    @Test
    public void payResultExtrasThroughOnActivityResult() {
        GameHost game = Player.loggedIn(new GameHost(), "payer");
        // Each row holds an extra's key, its value, and the result onActivityResult must report
        // for it.
        String[][] cases = {{"resultCode", "success", "pay:10"}, {"pay_result", "fail", "pay:11"}, {"pay_result", "NOTPAY", "pay:33"}};
        for (String[] c : cases) {
            PayDialog pay = openPayDialog(game, 6);
            // WeChat is not installed here, so the tap leaves the dialog open for onActivityResult
            // to close.
            Player.tap(game, pay, "dravilix_ll_wxpay");   // 未装微信，只留下对话框
            API.getInstance().onActivityResult(game.activity, 1, Activity.RESULT_OK, new Intent().putExtra(c[0], c[1]));
            game.idle();
            assertEquals(c[2], last(game));
            // Each case must also close the dialog, so the next iteration opens a new one.
            assertNull(payDialog(game));
        }
    }

    /*------------------------ 玩家的操作 ------------------------*/

    public static PayParams params(int price) {
        PayParams p = new PayParams();
        p.setPrice(price);
        // nanoTime keeps each order id distinct across repeated calls within one test.
        p.setOrderID("cp" + System.nanoTime());
        p.setServerId("1");
        p.setServerName("一区");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setProductId("p60");
        p.setProductName("元宝");
        p.setProductDesc("60 元宝");
        p.setExtension("ext");
        return p;
    }

    static PayDialog openPayDialog(GameHost game, int price) {
        // Pauses first, as Player.tap does, so the SDK's 500 ms tap interval has passed since the
        // previous action.
        Player.pause();
        API.getInstance().pay(game.activity, params(price));
        game.idle();
        PayDialog pay = payDialog(game);
        assertNotNull(pay);
        return pay;
    }

    public static PayDialog payDialog(GameHost game) {
        game.idle();
        // PayDialog is added under the same "logindialog" tag as the login dialog, so the
        // instanceof check tells them apart. isAdded rules out a dialog that is no longer
        // attached.
        Object f = game.activity.getFragmentManager().findFragmentByTag("logindialog");
        return f instanceof PayDialog && ((PayDialog) f).isAdded() ? (PayDialog) f : null;
    }

    /** A pay choice: the order is made on the stand-in and the pay page opens. */
    static ShadowActivity.IntentForResult choose(GameHost game, PayDialog pay, String id) {
        // The previous order id is kept so the wait ends only on an order created by this tap.
        String before = game.backend.lastOrderId();
        Player.tap(game, pay, id);
        Wait.until(() -> game.backend.lastOrderId() != null && !game.backend.lastOrderId().equals(before)
                && shadowOf(game.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(WebReActivity.class.getName(), page.intent.getComponent().getClassName());
        return page;
    }

    static String last(GameHost game) {
        return game.results.get(game.results.size() - 1);
    }

    static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
