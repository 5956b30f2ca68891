// Stand-in for a channel's user plugin (a com.dravilix.gather.User that a channel build names as plugin.1), for tests
// and the example; not a real channel SDK. It answers the way a channel SDK does: init success once it is created,
// login through the SDK's ext login with the channel's user id, logout 8, exit 34, switch account 37.
package com.dravilix.stub.channel;

import android.app.Activity;

import com.dravilix.gather.SDK;
import com.dravilix.gather.User;
import com.dravilix.gather.UserExtraData;
import com.dravilix.gather.connect.ConnectSDK;

import java.util.ArrayList;
import java.util.List;

public class StubChannelUser implements User {

    /** The channel's own id of the player who logs in. */
    public static String channelUserId = "channel-user-1";
    public static StubChannelUser last;
    public final List<UserExtraData> submitted = new ArrayList<>();
    private final Activity activity;

    public StubChannelUser(Activity activity) {
        this.activity = activity;
        last = this;
        SDK.getInstance().runOnMainThread(activity, () -> SDK.getInstance().onResult(1, "channel init success"));
    }

    @Override
    public boolean isSupportMethod(String function) {
        return "exit".equals(function);
    }

    @Override
    public void login() {
        ConnectSDK.getInstance().getExtLogin(activity, channelUserId);
    }

    @Override
    public void switchLogin() {
        SDK.getInstance().onResult(37, "channel switch account");
    }

    @Override
    public void logout() {
        SDK.getInstance().onResult(8, "channel logout");
    }

    @Override
    public void exit() {
        SDK.getInstance().onResult(34, "channel exit");
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        submitted.add(userExtraData);
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void loginCustom(String custom) {
    }

    @Override
    public void startGameCenter(String gameId) {
    }
}
