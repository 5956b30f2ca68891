/*
 * Sets four contact values on the backend, one of them "0", and expects the dravilix_tv_add_qq
 * entry hidden and the other three shown. Each visible entry is then tapped, and the intent the
 * activity started is read back. The phone entry starts a dial intent with the number, the group
 * entry starts a link carrying the group key, and the online entry starts CommonWebActivity with
 * the chat address as its url extra.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User centre → 客服: the contacts the stand-in is configured with, each shown only when set, each opening its app. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void configuredContactsShowAndOpen() {
        GameHost game = Player.loggedIn(new GameHost(), "cs001");
        game.backend.setKf("654321", "0", "4001234567", "http://kf.example/chat");
        ContactCustomerServicesDialog kf = Player.open(game, Player.openCentre(game), "dravilix_tv_customer_service",
                "ContactCustomerServicesDialog", ContactCustomerServicesDialog.class);
        // Called before any visibility is read, because the entries are shown or hidden from the
        // backend's reply.
        Player.answered();
        assertEquals(View.GONE, Player.find(kf, "dravilix_tv_add_qq").getVisibility());
        for (String set : new String[]{"dravilix_tv_call_phone", "dravilix_tv_add_qq_group", "dravilix_tvcontact_online"}) {
            assertEquals(View.VISIBLE, Player.find(kf, set).getVisibility());
        }

        game.tap(kf, "dravilix_tv_call_phone");
        // getNextStartedActivity takes the intent off the queue, so each tap is followed by
        // exactly one read.
        Intent dial = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        game.tap(kf, "dravilix_tv_add_qq_group");
        // The group key passed to setKf appears URL-encoded inside the link.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D654321",
                shadowOf(game.activity).getNextStartedActivity().getDataString());
        game.tap(kf, "dravilix_tvcontact_online");
        Intent online = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("http://kf.example/chat", online.getStringExtra("url"));
    }
}
