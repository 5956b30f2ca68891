/*
 * Three gifts are added on the backend for a newly logged-in player: one with stock, one empty,
 * and one claimed beforehand through the SDK's own claim request. The first test reads the list
 * rows, claims a gift and copies its code, opens a detail, and switches to the player's codes. The
 * second claims a gift that was taken after the list loaded and expects only the backend's
 * message. The third shows the code dialog directly, recreates the activity, and dismisses the
 * dialog after state was saved.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilix.gather.SDK;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GiftCodeJBean;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User centre → 礼包: the stand-in's gifts, claim → code (copy), details, my codes. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagTest {

    @Test
    public void claimShowsTheCodeAndTheListsFollow() {
        GameHost game = withGifts();
        // fes is claimed before the dialog opens, so its row loads as already claimed and its code
        // shows up in the player's codes.
        claimElsewhere("fes");
        GiftBagDialogTest gifts = Player.open(game, Player.openCentre(game), "dravilix_tv_gift_bag", "GiftBagDialog", GiftBagDialogTest.class);
        ListView list = Player.find(gifts, "dravilix_lv_gift_bag");
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // Rows follow the order of addGift: row 0 is new, with stock 2 and codes NEW-1 and NEW-2;
        // row 1 is vip, with stock 0; row 2 is fes.
        assertEquals("剩余量:2", text(row(list, 0), "dravilix_tv_gift_surplus"));
        assertButton(row(list, 0), "领取", true);
        assertButton(row(list, 1), "已领完", false);
        assertButton(row(list, 2), "已领取", false);

        row(list, 0).findViewById(Utils.addRInfo("id", "dravilix_btn_getgift")).performClick();
        GetGiftCodeDialog code = Player.waitFor(game, "GetGiftCodeDialog", GetGiftCodeDialog.class);
        // NEW-1 is the first code listed for new, and it is the one handed out.
        assertEquals("NEW-1", text(code.getDialog().getWindow().getDecorView(), "dravilix_tv_giftcode"));
        game.tap(code, "dravilix_getgiftcode_copy");
        assertEquals("复制成功！", Player.toast());
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NEW-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The button text changes only once the list refreshes, hence the wait. Stock then drops
        // from 2 to 1.
        Wait.until(() -> "已领取".equals(text(row(list, 0), "dravilix_btn_getgift")));
        assertEquals("剩余量:1", text(row(list, 0), "dravilix_tv_gift_surplus"));

        // Clicking row 2 (fes) opens its details. The remaining count 4 is the starting 5 less the
        // code claimed by claimElsewhere.
        list.performItemClick(row(list, 2), 2, 2);
        GiftContentDialog detail = Player.waitFor(game, "GiftContentDialog", GiftContentDialog.class);
        assertEquals("4", text(detail.getDialog().getWindow().getDecorView(), "dravilix_tv_gift_surplus_detail"));
        assertEquals("登录后在福利页兑换", text(detail.getDialog().getWindow().getDecorView(), "dravilix_tv_gift_getgift_detail"));
        game.tap(detail, "dravilix_iv_close_dia");

        game.tap(gifts, "dravilix_rb_select_case_number");   // 我的礼包码
        ListView mine = Player.find(gifts, "dravilix_lv_number_case");
        Wait.until(() -> mine.getAdapter().getCount() == 2);
        // Newest claim first: NEW-1, claimed in the dialog, comes before FES-1, which was claimed
        // at the start.
        assertEquals("NEW-1", text(row(mine, 0), "dravilix_tv_gift_code"));
        assertEquals("FES-1", text(row(mine, 1), "dravilix_tv_gift_code"));
    }

    @Test
    public void giftClaimedSinceTheListLoadedShowsTheStandInsAnswer() {
        GameHost game = withGifts();
        GiftBagDialogTest gifts = Player.open(game, Player.openCentre(game), "dravilix_tv_gift_bag", "GiftBagDialog", GiftBagDialogTest.class);
        ListView list = Player.find(gifts, "dravilix_lv_gift_bag");
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // The claim happens after the list has loaded, so row 0 still offers the claim button and
        // the tap reaches the backend, which refuses it.
        claimElsewhere("new");
        row(list, 0).findViewById(Utils.addRInfo("id", "dravilix_btn_getgift")).performClick();
        Wait.until(() -> "您已领取过该礼包".equals(Player.toast()));
        // A refused claim must not open the code dialog.
        assertNull(game.fragment("GetGiftCodeDialog"));
    }

    @Test
    public void theCodeComesBackAfterRecreationAndTheDialogClosesAfterTheStateIsSaved() {
        GameHost game = new GameHost();
        // The dialog is built with its code and shown without the gift list, so only the restore
        // path is exercised.
        new GetGiftCodeDialog("NEW-1").show(game.activity.getFragmentManager(), "GetGiftCodeDialog");
        game.idle();
        Activity turned = game.controller.recreate().get();   // the player turns the phone
        game.idle();
        // The recreated activity's fragment manager holds a new instance, which must get its code
        // back from what the fragment saved.
        GetGiftCodeDialog code = (GetGiftCodeDialog) turned.getFragmentManager().findFragmentByTag("GetGiftCodeDialog");
        assertEquals("NEW-1", Player.text(code, "dravilix_tv_giftcode"));

        // pause, saveInstanceState and stop leave the activity in the state where a plain fragment
        // commit throws IllegalStateException. dismiss(true) runs after that, and the tag must
        // still be gone afterwards.
        game.controller.pause().saveInstanceState(new Bundle()).stop();   // the player leaves the game
        code.dismiss(true);
        game.idle();
        assertNull(turned.getFragmentManager().findFragmentByTag("GetGiftCodeDialog"));
    }

    private static GameHost withGifts() {
        // The name gets a suffix that varies with each call, so each test logs in with its own
        // account name.
        GameHost game = Player.loggedIn(new GameHost(), "gb" + System.nanoTime() % 100000);
        game.backend.addGift("new", "新手礼包", "金币x100", 2, "登录后在福利页兑换", "2099-12-31", "NEW-1", "NEW-2");
        game.backend.addGift("vip", "VIP礼包", "钻石x10", 0, "找客服兑换", "2099-12-31");
        game.backend.addGift("fes", "节日礼包", "体力x5", 5, "登录后在福利页兑换", "2099-12-31", "FES-1", "FES-2");
        return game;
    }

    /** The same player claims a gift from another place (the SDK's own claim request). */
    private static void claimElsewhere(String hd) {
        // A one-element array lets the anonymous callback set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] done = {false};
        // Uses the session's user name and the logged-in user's token, so the claim counts for the
        // same player as the dialog's.
        SDKHttpUtils.getInstance().postBASE_URL().addDo("get_gamecode").addParams("username", BaseInfo.gSessionObj.getUname())
                .addParams("phpsessid", SDK.getInstance().getSDKUser().getToken()).addParams("hd", hd).build()
                .execute(new CallBackAdapter<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onNext(GiftCodeJBean data) {
                        done[0] = true;
                    }
                });
        // onNext is the only place that sets the flag, so a failed request leaves it false.
        Wait.until(() -> done[0]);
    }

    /** The player scrolls the list to that row. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the list. Wait.until with a condition that is already true is
        // called only for its side effects between the scroll and reading the children.
        list.setSelection(position);
        Wait.until(() -> true);
        // Children are indexed from the first visible row, so the position is shifted by
        // getFirstVisiblePosition. For example, position 2 with row 1 first visible is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, String id) {
        // Assumes the view is a TextView; a missing id makes findViewById return null and getText
        // throw.
        return ((TextView) root.findViewById(Utils.addRInfo("id", id))).getText().toString();
    }

    private static void assertButton(View row, String label, boolean enabled) {
        View button = row.findViewById(Utils.addRInfo("id", "dravilix_btn_getgift"));
        assertEquals(label, ((TextView) button).getText().toString());
        assertEquals(enabled, button.isEnabled());
    }
}
