/*
 * Pay implementation that accepts every payment method and does nothing on pay.
 */
package com.dravilix.gather.imp;

import com.dravilix.gather.Pay;
import com.dravilix.gather.PayParams;

public class SimpleDefaultPay implements Pay {

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void pay(PayParams data) {
	}
}
