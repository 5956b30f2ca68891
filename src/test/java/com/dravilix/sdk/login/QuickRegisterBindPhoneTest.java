/*
 * Quick-registers while a plain file sits where the SDK would make its screenshot folder, so
 * saving the account screenshot fails with a toast. It then taps bind phone on the GiftBagDialog
 * that follows and expects BindingPhoneDialog to replace it.
 */
package com.dravilix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** "绑定手机" on the dialog after quick register; a screenshot that can't be saved is said so. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterBindPhoneTest {

    @Test
    public void bindPhoneReplacesTheDialogWithBindingPhoneDialog() throws Exception {
        GameHost game = new GameHost().grantPermissions().init();
        // A file named after the app under external storage takes the folder's path, so the folder
        // cannot be made.
        new File(Environment.getExternalStorageDirectory(), CommonUtils.getAppName(game.activity)).createNewFile();   // no folder possible
        Player.quickRegister(game);
        game.fragment("GiftBagDialog");
        assertEquals("截图保存失败，请自行记下账号密码", ShadowToast.getTextOfLatestToast());
        game.tap(game.fragment("GiftBagDialog"), "dravilix_bindphone_afterregsuc");
        // Binding opens in its own dialog, and the gift bag dialog closes.
        assertNotNull(game.fragment("BindingPhoneDialog"));
        assertNull(game.fragment("GiftBagDialog"));
    }
}
