/*
 * Calls the env method of a SafeManager class found by name at run time, so the class may be
 * absent: any failure is printed and logged, and the caller gets null or nothing. One overload
 * returns the JSONObject that env produces. The other wraps the given InvocationHandler in a
 * dynamic proxy of SafeManager's CallBack interface and passes that in, so results arrive through
 * the handler.
 */
package com.dravilix.gather.utils;

import android.content.Context;

import com.dravilix.sdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public final class SafeLibUtil {
	private final static String TAG = "dravilix";

	public static JSONObject env(Context context) {
		JSONObject result = null;
		try {
			Class<?> clazz = Class
					.forName("com.hardy.safeverify.SafeManager");
			Method method = clazz.getDeclaredMethod("env", Context.class);
			method.setAccessible(true);
			 // The null target only works if env is static. Otherwise invoke throws and the catch
			 // leaves result null.
			 result = (JSONObject) method.invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	public static void env(Context context, InvocationHandler handler,
			ClassLoader loader) {
		try {
			Class<?> safeManagerClass = Class
					.forName("com.hardy.safeverify.SafeManager");
			Class<?> callbackClass = Class
					.forName("com.hardy.safeverify.SafeManager$CallBack");
			Method method = safeManagerClass.getMethod("env", Context.class,
					callbackClass);
			// Every CallBack method called on the proxy is routed to handler.invoke. The loader
			// must be able to see callbackClass.
			Object proxyCallback = Proxy.newProxyInstance(loader,
					new Class[] { callbackClass }, handler);
			method.invoke(null, context, proxyCallback);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("env : "+e.getMessage());
		}
	}
}
