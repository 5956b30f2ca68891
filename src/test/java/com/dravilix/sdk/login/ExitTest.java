/*
 * API.exit without a listener reports "exit:true" to the game at once. With a listener, it opens
 * the "退出确认" confirmation, whose confirm button calls the listener and closes the dialog. The last
 * case recreates the activity while the confirmation is open and checks that the restored dialog
 * still calls the listener it was given.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DialogFragment;

import com.dravilix.sdk.API;
import com.dravilix.testing.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** API.exit without a dialog, and with the SDK's ExitDiglogFragment. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitReportsToTheGameAndTheDialogsConfirmCallsTheListener() {
        GameHost game = new GameHost().grantPermissions().init();
        API.getInstance().exit(game.activity);
        // results also holds "init:1" from init, and nothing else was added in between.
        assertEquals(Arrays.asList("init:1", "exit:true"), game.results);

        List<String> confirmed = new ArrayList<>();
        API.getInstance().exit(game.activity, () -> confirmed.add("exit"));
        game.tap(game.fragment("退出确认"), "dravilix_exit_sure");
        assertEquals(Arrays.asList("exit"), confirmed);
        // Confirming also dismisses the dialog.
        assertNull(game.fragment("退出确认"));

        API.getInstance().exit(game.activity, () -> confirmed.add("exit after turning"));
        // Idling lets the dialog's fragment be committed, so it is part of the state that recreate
        // saves and restores.
        game.idle();
        Activity turned = game.controller.recreate().get();   // the player turns the phone
        game.idle();
        // The dialog is looked up on the new activity's FragmentManager, because after the turn it
        // belongs to that activity.
        game.tap((DialogFragment) turned.getFragmentManager().findFragmentByTag("退出确认"), "dravilix_exit_sure");
        assertEquals(Arrays.asList("exit", "exit after turning"), confirmed);
    }
}
