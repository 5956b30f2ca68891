/*
 * Logs an account in, then follows the float icon through three events. A tap opens the user
 * centre, onPause and onResume hide and show the icon, and logout removes the window and clears
 * the session id held by ControlCenter. The SDK shares one FloatView instance, so the icon view
 * fetched once stays the same object through every step.
 */
package com.dravilix.sdk.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravilix.sdk.API;
import com.dravilix.testing.Player;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float icon after login, through pause/resume, tap and logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @Test
    public void iconOpensUserCenterFollowsPauseAndResumeAndGoesWithLogout() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.addUser("floater", "pw444", "");
        Player.accountLogin(game, "floater", "pw444");
        FloatView floatView = FloatView.getInstance();
        View icon = floatView.getContentView().findViewById(Utils.addRInfo("id", "img_floaindows"));
        assertTrue(floatView.isShowing());

        icon.performClick();
        assertNotNull(game.fragment("UserCenterDialog"));

        API.getInstance().onPause(game.activity);
        // onPause hides the icon with INVISIBLE, and onResume must set VISIBLE again on the same
        // view.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        API.getInstance().onResume(game.activity);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Before logout the session id equals the token issued at login, and after logout it is
        // null.
        assertEquals(game.user.getToken(), ControlCenter.getInstance().getSessionId(game.activity));
        API.getInstance().logout(game.activity);
        // Logout reaches the game through the callback as "logout:8", so the window and session
        // checks wait for that result first.
        Wait.until(() -> game.results.contains("logout:8"));
        assertFalse(floatView.isShowing());
        assertNull(ControlCenter.getInstance().getSessionId(game.activity));
    }
}
