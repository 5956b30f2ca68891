/*
 * A singleton that holds the User plugin PluginFactory builds for User.PLUGIN_TYPE and forwards
 * login, logout, exit and role data to it.
 */
package com.dravilix.gather.plugin;

import com.dravilix.gather.PluginFactory;
import com.dravilix.gather.User;
import com.dravilix.gather.UserExtraData;

public class UserPlugin {

	private User user;

	private static UserPlugin instance;

	private UserPlugin() {

	}

	public static UserPlugin getInstance() {
		if (instance == null) {
			instance = new UserPlugin();
		}
		return instance;
	}

	/**
	 * Calling this again replaces the plugin with a new instance. Before the first call every
	 * method does nothing and isSupport returns false.
	 */
	public void init() {
		// There is no default user plugin, so every call below checks for null.
		user = (User) PluginFactory.getInstance().initPlugin(User.PLUGIN_TYPE);
	}

	public boolean isSupport(String method) {
		return user == null ? false : user.isSupportMethod(method);
	}

	public void login() {
		if (user != null) {
			user.login();
		}
	}

	public void logout() {
		if (user != null) {
			user.logout();
		}
	}

	public void exit() {
		if (user != null) {
			user.exit();
		}
	}

	public void submitExtraData(UserExtraData extraData) {
		if (user != null) {
			user.submitExtraData(extraData);
		}
	}

}
