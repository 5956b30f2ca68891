/*
 * Adapter whose onError does nothing, so a subclass only has to implement onNext.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.net.model.BaseData;

import java.lang.reflect.Type;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

	public CallBackAdapter(Type mType) {
		super(mType);
	}

	// 错误的快捷调用方法
	@Override
	protected void onError(int ret, String msg) {
		
	}
}
