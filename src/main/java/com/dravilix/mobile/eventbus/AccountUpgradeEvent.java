/*
 * Event carrying one name string, given at construction and replaceable through the setter.
 */
package com.dravilix.mobile.eventbus;

public class AccountUpgradeEvent {
	private String uNmae;
	public AccountUpgradeEvent (String name){
		this.uNmae = name;
	}
	public String getuNmae() {
		return uNmae;
	}

	public void setuNmae(String uNmae) {
		this.uNmae = uNmae;
	}


}
