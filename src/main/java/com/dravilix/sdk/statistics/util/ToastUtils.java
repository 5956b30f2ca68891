/*
 * Shows short toasts through one shared Toast instance, so quick repeated calls replace the
 * visible text instead of queuing new toasts.
 */
package com.dravilix.sdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

import com.dravilix.sdk.net.status.BaseInfo;

/**
 * description: Toast工具类
 * 
 */

public class ToastUtils {

	/**
	 * Created on the first call with that caller's context, then reused.
	 */
	private static Toast toast;

	/**
	 * Toast显示
	 * 
	 * @param context
	 * @param content
	 */
	public static void toastShow(Context context, String content) {
		// A null message is replaced by BaseInfo.gChannelId rather than shown as null.
		if (content == null) {
			content = BaseInfo.gChannelId;
		}
		try {
			if (toast == null) {
				toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
			} else {
				toast.setText(content);
			}
			toast.show();
		} catch (Exception e) {
		}
	}

}
