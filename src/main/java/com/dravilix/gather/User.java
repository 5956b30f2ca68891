/*
 * Account plugin contract covering login, logout, exit, account center, gift codes, real-name and
 * anti-addiction calls, extra data and game center; PLUGIN_TYPE is 1.
 */
package com.dravilix.gather;

public interface User extends Plugin {
    int PLUGIN_TYPE = 1;

    void login();

    void switchLogin();

    void logout();

    void exit();

    boolean showAccountCenter();

    void postGiftCode(String code);

    void queryAntiAddiction();

    void realNameRegister();

    void submitExtraData(UserExtraData userExtraData);

    void loginCustom(String custom);

    void startGameCenter(String gameId);


}
