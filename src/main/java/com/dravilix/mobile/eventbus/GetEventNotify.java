/*
 * Immutable event carrying one message string, fixed at construction.
 */
package com.dravilix.mobile.eventbus;

public class GetEventNotify {
	private String mMsg;
	public GetEventNotify (String msg){
		mMsg = msg;
	}
	public String getMsg() {
		return mMsg;
	}
}
