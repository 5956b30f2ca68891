/*
 * Covers role reporting through API.submitExtendData and the WebJs methods a page's JavaScript
 * calls. The first test submits data types 0 to 6 and expects six reports, plus a refusal toast
 * for type 6. The second test calls pay, reportUserInfo, auth, switchUser and exitGame from a
 * background thread, as a WebView would. It checks the dialog, report, notice, logout and exit
 * that each call produces.
 */
package com.dravilix.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravilix.gather.UserExtraData;
import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.PayDialog;
import com.dravilix.sdk.pay.OfficialPayTest;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Map;

/** Role data to userinfo.php and the H5 bridge: WebJs as a game's WebView calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebJsTest {

    @Test
    public void submitExtendDataSendsTypesZeroToFiveAndRefusesOthers() {
        GameHost game = Player.loggedIn(new GameHost(), "payer");
        // This makes seven submissions: types 0 to 5 are valid, and 6 is the one past the limit.
        for (int type = 0; type <= 6; type++) {
            UserExtraData role = new UserExtraData();
            role.setDataType(type);
            role.setServerID("1");
            role.setServerName("一区");
            role.setRoleID("r1");
            role.setRoleName("勇者");
            // The level is 10 plus the type, so the report for type 5 carries "15", which
            // identifies the last report below.
            role.setRoleLevel("" + (10 + type));
            role.setMoneyNum("88");
            API.getInstance().submitExtendData(game.activity, role);
        }
        // This is checked before any waiting, because the refusal for type 6 is already the latest
        // toast once the loop ends.
        assertEquals("error datatype:6!上报数据datatype不能大于5也不能小于0", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> game.backend.roleReports().size() == 6);
        // Idling after the count reaches six lets any stray seventh report arrive, so the repeated
        // size check shows that type 6 was never sent.
        game.idle();
        assertEquals(6, game.backend.roleReports().size());
        // Index 5 holds the type 5 report, because the reports are read in submission order.
        Map<String, String> last = game.backend.roleReports().get(5);
        assertEquals("5", last.get("dataType"));
        assertEquals("15", last.get("roleLevel"));
        // uname and userid come from the logged-in user, since UserExtraData never sets them.
        assertEquals(game.user.getUsername(), last.get("uname"));
        assertEquals("" + game.user.getUserID(), last.get("userid"));
    }

    @Test
    public void bridgeCallsPayReportAuthSwitchUserAndExit() throws Exception {
        GameHost game = new GameHost().grantPermissions().init();
        // The SDK is initialised but no one logs in, so the bridge's report later goes out without
        // a user.
        WebJs js = new WebJs(game.activity, null);

        fromJs(() -> js.pay("{\"price\":6,\"orderID\":\"h5-1\",\"serverName\":\"一区\",\"roleName\":\"勇者\",\"productDesc\":\"60 元宝\"}"));
        PayDialog pay = OfficialPayTest.payDialog(game);
        assertNotNull(pay);
        pay.dismiss();

        fromJs(() -> js.reportUserInfo("{\"dataType\":2,\"serverID\":\"1\",\"roleID\":\"r9\",\"roleName\":\"法师\",\"roleLevel\":\"3\"}"));
        Wait.until(() -> game.backend.roleReports().size() == 1);
        assertEquals("法师", game.backend.roleReports().get(0).get("roleName"));
        // With no login, the report's uname is "nologin".
        assertEquals("nologin", game.backend.roleReports().get(0).get("uname"));

        fromJs(js::auth);
        assertNotNull(game.fragment("AuthenticationNoticeDialog"));

        fromJs(js::switchUser);
        // switchUser ends in the same "logout:8" result as a plain logout.
        Wait.until(() -> game.results.contains("logout:8"));

        SecurityManager before = System.getSecurityManager();
        // A SecurityManager whose checkExit throws turns System.exit into an exception the test
        // can catch. checkPermission is left empty so every other check still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            fromJs(js::exitGame);
            fail("the game did not exit");
        } catch (RuntimeException e) {
            // The exit may surface either as the exception itself or wrapped in another one, so
            // both the message and the cause are searched for "exit 0".
            assertTrue(String.valueOf(e), String.valueOf(e).contains("exit 0") || String.valueOf(e.getCause()).contains("exit 0"));
        } finally {
            // Restoring the manager in finally means a failing assert cannot leave exit blocked
            // for the rest of the JVM's tests.
            System.setSecurityManager(before);
        }
        // Besides the exit attempt, the activity itself has been asked to finish.
        assertTrue(game.activity.isFinishing());
    }

    /** A JavaScript call reaches the interface on the WebView's own thread, not the main thread. */
    private static void fromJs(Runnable call) throws InterruptedException {
        // The call runs on a fresh thread, and join waits for it to return before the test
        // continues.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // The condition is already true, so the call is there only for what Wait.until does around
        // its check: work the bridge handed to the main thread runs before the asserts.
        Wait.until(() -> true);
    }
}
