/*
 * Two tests cover logging in with an unverified account, with the backend's on_auth set before the
 * login. With 1, the game gets the login at once and the notice can be skipped. Skipping starts a
 * timer, and the test advances the main looper's clock past the hour to see the notice come back
 * without its dismiss button. With 2, the dismiss button is hidden from the start, and the login
 * reaches the game only after the verification form is submitted.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Login of an unverified account: the anti-addiction notice (on_auth 1 closable, 2 forced) and the play-time timer. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @Test
    public void skippedNoticeStartsTheTimerThatForcesVerificationAfterAnHour() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.setOnAuth(1);
        Player.register("aa001", "pw123456");
        Player.logIn(game, "aa001", "pw123456");
        AuthenticationNoticeDialog notice = Player.waitFor(game, "AuthenticationNoticeDialog", AuthenticationNoticeDialog.class);
        assertTrue(game.results.contains("login:aa001"));
        game.tap(notice, "dravilix_btn_authenticate_dismiss");   // 暂不
        assertFalse(notice.isAdded());

        // Idling 59 minutes and then 2 more brackets the hour: nothing is shown at 59, and the
        // forced notice must be there at 61.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        // instanceof rather than assertNull, so a missing fragment and a fragment of another type
        // both pass.
        assertFalse(game.fragment("AuthenticationNoticeDialog") instanceof AuthenticationNoticeDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        AuthenticationNoticeDialog forced = Player.waitFor(game, "AuthenticationNoticeDialog", AuthenticationNoticeDialog.class);
        assertEquals(View.GONE, Player.find(forced, "dravilix_btn_authenticate_dismiss").getVisibility());
    }

    @Test
    public void forcedNoticeReportsTheLoginOnlyAfterVerification() {
        GameHost game = new GameHost().grantPermissions().init();
        game.backend.setOnAuth(2);
        Player.register("aa002", "pw123456");
        Player.logIn(game, "aa002", "pw123456");
        AuthenticationNoticeDialog notice = Player.waitFor(game, "AuthenticationNoticeDialog", AuthenticationNoticeDialog.class);
        assertEquals(View.GONE, Player.find(notice, "dravilix_btn_authenticate_dismiss").getVisibility());
        // Checked as soon as the notice appears, so a login reported before verification fails
        // here.
        assertFalse(game.results.contains("login:aa002"));

        AuthenticationDialog auth = Player.open(game, notice, "dravilix_btn_authenticate", "twAuthenticationDialog", AuthenticationDialog.class);
        Player.type(auth, "dravilix_et_authentication", "李四");
        Player.type(auth, "dravilix_et_input_id", "110101199001011234");
        game.tap(auth, "dravilix_btn_submit");
        Wait.until(() -> game.results.contains("login:aa002"));
        // Nothing in the test dismisses the notice, so it must close once verification succeeds.
        assertFalse(notice.isAdded());
    }
}
