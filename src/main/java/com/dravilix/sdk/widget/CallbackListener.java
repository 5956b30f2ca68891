/*
 * Abstract listener that receives a tag and typed state through callback, and also holds a result
 * string and a one-way destroyed flag.
 */
package com.dravilix.sdk.widget;

public abstract class CallbackListener<T> {
	private boolean destroy = false;
	private String mResult;

	public void setResult(String result) {
		mResult = result;
	}

	public String getResult() {
		return mResult;
	}

	public void destroy() {
		destroy = true;
	}

	public boolean isDestroy() {
		return destroy;
	}

	public abstract void callback(int msgTag, T state);

}
