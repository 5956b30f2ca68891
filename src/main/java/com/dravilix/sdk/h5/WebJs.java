/*
 * Object handed to a WebView as its JavaScript bridge. Each @JavascriptInterface method is called
 * from the page on a WebView background thread, so it posts its work to mActivity's UI thread with
 * runOnUiThread before calling the API or ControlCenter singletons. JSON strings from the page are
 * turned into PayParams or UserExtraData by JsonUtils inside those posted tasks.
 */
package com.dravilix.sdk.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.UserExtraData;
import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.utils.JsonUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.widget.ControlCenter;

public class WebJs {
	Activity mActivity;
	
	ForceVerifyLintener forceVerifyLintener;

	public WebJs(Activity activity, ForceVerifyLintener forceVerifyLintener) {
		this.mActivity = activity;
		this.forceVerifyLintener = forceVerifyLintener;
	}

	/**
	 * 切换账号
	 */
	@JavascriptInterface
	public void switchUser() {
		LogUtil.i("game logout");
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				API.getInstance().logout(mActivity);
			}
		});
	}

	/**
	 * 支付
	 * 
	 * @param jsonStr
	 *            一些支付所需的数据
	 */
	@JavascriptInterface
	public void pay(final String jsonStr) {
		LogUtil.i("class method pay , " + jsonStr);
		LogUtil.i("mActivity , " + mActivity);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Parsing happens inside the posted task, so it runs on the UI thread after pay
				// has already returned to JavaScript.
				PayParams params = (PayParams) JsonUtils.fromJson(jsonStr, PayParams.class);
				API.getInstance().pay(mActivity, params);
			}
		});
	}

	/**
	 * 上报用户数据
	 */
	@JavascriptInterface
	public void reportUserInfo(final String userinfo) {
		LogUtil.i("userinfo = " + userinfo.toString());
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserExtraData userExtraData = (UserExtraData) JsonUtils.fromJson(userinfo, UserExtraData.class);
				API.getInstance().submitExtendData(mActivity, userExtraData);
			}
		});
	}

	/**
	 * 实名验证
	 */
	@JavascriptInterface
	public void auth() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both callbacks are empty, so nothing from the verification is sent back to the
				// page from here.
				ControlCenter.getInstance().authentication(true,false, new AuthenticationDialog.AuthenticationListener() {
					
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onFail() {
					}
				});
			}
		});
	}
	
	
	/**
	 * 退出游戏
	 * 
	 */
	@JavascriptInterface
	public void exitGame(){
		LogUtil.i("exitGame");
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// finish only schedules the activity's teardown; System.exit then ends the whole
				// process straight away.
				mActivity.finish();
				System.exit(0);
			}
		});
	}

	/**
	 * Callback pair carrying a backUrl and a data string for a forced verification result.
	 */
	public static interface ForceVerifyLintener{
		public void onForceVerifySuccess(String backUrl, String data);
		public void onForceVerifyFail(String backUrl, String data);
	}

}
