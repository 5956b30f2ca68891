/*
 * The first test adds two notices on the backend and expects the newer one in the WebView. It
 * switches to the history tab, opens the older entry, and checks that only that row turns to the
 * read colour. It then recreates the activity and expects the history tab still shown. The second
 * test shows the before-login notice with isToLogin set and expects closing it to open the login
 * dialog.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User centre → 公告: the latest notice in the WebView, the history with read/unread colours, opening marks read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * ARGB text colours the history rows are expected to use for unread and read notices.
     */
    private static final int UNREAD = 0xFFFF9A17, READ = 0xFF616161;

    @Test
    public void openingAHistoryNoticeMarksItReadOnTheStandIn() {
        GameHost game = Player.loggedIn(new GameHost(), "nt001");
        // Both pages sit under the backend's own url, so the loaded and opened addresses can be
        // compared exactly.
        String older = game.backend.url() + "/notice/1.html", latest = game.backend.url() + "/notice/2.html";
        game.backend.addNotice("维护公告", older, "2024-03-01");
        game.backend.addNotice("新版本上线", latest, "2024-03-05");
        NoticeDialog notices = Player.open(game, Player.openCentre(game), "dravilix_tv_announcement", "NoticeDialog", NoticeDialog.class);
        WebView web = Player.find(notices, "dravilix_wv_notice");
        // The notice added second is the latest one, and the WebView must load that one, not the
        // first.
        Wait.until(() -> latest.equals(shadowOf(web).getLastLoadedUrl()));

        game.tap(notices, "dravilix_rb_select_history");
        ListView list = Player.find(notices, "listView");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Waits on child views rather than the adapter count, because the rows are read with
        // getChildAt below.
        Wait.until(() -> list.getChildCount() == 2);
        // History is newest first, so the notice added second is row 0.
        assertRow(list.getChildAt(0), "新版本上线", UNREAD);
        assertRow(list.getChildAt(1), "维护公告", UNREAD);

        // Clicking row 1, the older notice, must open it in CommonWebActivity. Its colour changes
        // afterwards, hence the wait below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(older, opened.getStringExtra("url"));
        Wait.until(() -> ((TextView) list.getChildAt(1).findViewById(Utils.addRInfo("id", "dravilix_tv_title"))).getCurrentTextColor() == READ);
        // Row 0 stays unread, so marking a notice read affects that notice alone.
        assertRow(list.getChildAt(0), "新版本上线", UNREAD);

        Activity turned = game.controller.recreate().get();   // the player turns the phone
        game.idle();
        NoticeDialog restored = (NoticeDialog) turned.getFragmentManager().findFragmentByTag("NoticeDialog");
        assertEquals(View.VISIBLE, Player.find(restored, "listView").getVisibility());   // still on the history tab
    }

    @Test
    public void aNoticeBeforeLoginOpensTheLoginOnceClosed() {
        GameHost game = new GameHost().grantPermissions().init();
        String page = game.backend.url() + "/notice/1.html";
        ConnectSDK.getInstance().isToLogin = true;
        // The page URL serves as the fragment tag, so waitFor looks the dialog up by the page.
        new NoticeBeforeLoginDialog().show(game.activity.getFragmentManager(), page);
        game.tap(Player.waitFor(game, page, NoticeBeforeLoginDialog.class), "dravilix_iv_close_dia");
        assertTrue(game.fragment("logindialog") instanceof LoginDialog);
    }

    private static void assertRow(View row, String title, int colour) {
        TextView text = row.findViewById(Utils.addRInfo("id", "dravilix_tv_title"));
        assertEquals(title, text.getText().toString());
        assertEquals(colour, text.getCurrentTextColor());
        // The time text must use the same colour as the title.
        assertEquals(colour, ((TextView) row.findViewById(Utils.addRInfo("id", "dravilix_tv_time"))).getCurrentTextColor());
    }
}
