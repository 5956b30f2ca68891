/*
 * GET request whose build wraps it in a RequestCall carrying OkHttpManger.GetMethod, which
 * RequestCall passes on unchanged.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.okhttps.OkHttpManger;

import java.util.Map;

public class GetRequest extends HttpRequest {

	public GetRequest(String url, Object tag, Map<String, String> params, String parameters, Map<String, String> headers) {
		super(url, tag, params,parameters, headers);
	}
	@Override
	public RequestCall build() {
		return new RequestCall(this, OkHttpManger.GetMethod);
	}

}
