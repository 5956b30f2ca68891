/*
 * Turns dotted names such as "a.s.abc" into Android resource ids. Each public method splits the
 * name into at most three parts on dots, ignores the first, and uses the second as the resource
 * type and the third as the entry name. getIdentifier uses the Resources lookup. getResource and
 * getResouceArray instead read a static field of the app's generated R inner class through
 * getResourceId, which logs and returns null when the class or field is missing.
 * getStyleableIntArray scans the R$styleable fields of the application context held in BaseInfo.
 */
package com.dravilix.gather.utils;

import android.content.Context;

import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.LogUtil;

import java.lang.reflect.Field;

public class ResourceHelper {

	public static int  getIdentifier(Context context, String name){
		int result = 0;
		if(name != null  ){
			// With a limit of 3, "R.id.my.view" splits into "R", "id" and "my.view", so later dots
			// stay in the entry name. A name with fewer than two dots returns 0.
			String[] splits = name.split("\\.", 3);
			if(splits.length == 3 ){
			result = context.getResources().getIdentifier(splits[2], splits[1], context.getPackageName());
			}
		}
		return result;
	}
	
	public static int getResource(Context context, String name) {
		int viewId = 0;
		String[] splits = name.split("\\.", 3);
		if (splits.length == 3) {
			Object s = getResourceId(context, splits[2], splits[1]);
			LogUtil.e("name : " + name + " ,第 " + (Integer) s + "个");
			// A missing field comes back as null and maps to 0, the same value
			// Resources.getIdentifier gives for an unknown resource.
			viewId = s == null ? 0 : (Integer) s;
		}
		return viewId;
	}

	// a.s.abc
	public static int[] getResouceArray(Context context, String name) {
		int a[] = {};
		String[] splits = name.split("\\.", 3);
		if (splits.length == 3) {
			Object s = getResourceId(context, splits[2], splits[1]);
			a = (int[]) s;
			if (a != null) {
				for (int i = 0; i < a.length; i++) {
					LogUtil.e("a[" + i + "]: " + a[i]);
				}
			}
			// A missing array yields an empty array rather than null. A name without three parts
			// returns the initial empty array.
			a = s == null ? new int[0] : (int[]) s;
		}
		return a;
	}

	private static Object getResourceId(Context context, String name,
			String type) {
		LogUtil.e("name : " + name + ",type : " + type);
		Class<?> rClass = null;
		Object id = null;
		try {
			// Inner classes are named with a dollar sign, so type "id" loads the package's R$id
			// class. field.get ignores its argument for a static field.
			rClass = Class.forName(context.getPackageName() + ".R$"
					+ type);
			Field field = rClass.getField(name);
			id = field.get(rClass);
		} catch (Exception e) {
			LogUtil.e("缺少"+type+"文件!");
			e.printStackTrace();
		}
		return id;
	}

	public static int[] getStyleableIntArray(String name) {
		try {
			Class<?> c = Class.forName(BaseInfo.gApplicaitonContext
					.getPackageName() + ".R$styleable");
			Field fields[] = c.getFields();
			for (Field field : fields) {
				if (field.getName().equals(name)) {
					// The null argument works because R$styleable fields are static.
					int as[] = (int[]) field.get(null);
					for (int i = 0; i < as.length; i++)
						;
					return as;
				}
			}

		} catch (Throwable throwable) {
			LogUtil.e(throwable.getMessage().toString());
			throwable.printStackTrace();
		}
		return null;
	}
}
