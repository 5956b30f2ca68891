/*
 * Holds one lazily created PayPlugin that forwards support checks and payment requests to a Pay.
 * init() asks PluginFactory for a plugin of Pay.PLUGIN_TYPE and falls back to SimpleDefaultPay
 * when null comes back. Before init() runs, isSupport returns false and pay does nothing.
 */
package com.dravilix.gather.plugin;

import com.dravilix.gather.Pay;
import com.dravilix.gather.PayParams;
import com.dravilix.gather.PluginFactory;
import com.dravilix.gather.imp.SimpleDefaultPay;

public class PayPlugin {

	private Pay pay;

	private static PayPlugin instance;

	private PayPlugin() {

	}

	public static PayPlugin getInstance() {
		if (instance == null) {
			instance = new PayPlugin();
		}
		return instance;
	}

	public void init() {
		pay = (Pay) PluginFactory.getInstance().initPlugin(Pay.PLUGIN_TYPE);
		if (pay == null) {
			pay = new SimpleDefaultPay();
		}
	}

	public boolean isSupport(String method) {
		return pay == null ? false : pay.isSupportMethod(method);
	}

	public void pay(PayParams data) {
		if (pay != null) {
			pay.pay(data);
		}
	}

}
