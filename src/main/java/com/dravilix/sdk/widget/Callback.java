/*
 * Holds an integer tag together with the listener it belongs to.
 */
package com.dravilix.sdk.widget;

public class Callback {

	public int mTag;
	public CallbackListener<?> mCallbackListener;

	public Callback(int tag, CallbackListener<?> callbackListener) {
		mTag = tag;
		mCallbackListener = callbackListener;
	}

}
