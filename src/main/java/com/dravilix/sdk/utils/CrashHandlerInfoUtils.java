/*
 * Reads and deletes a crash log kept at the external storage root under /dravilix/ plus the
 * package name, in crash_log.ini; both methods do nothing when external storage is not mounted.
 */
package com.dravilix.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 读取和删除SD卡上保存的崩溃日志
 */
public class CrashHandlerInfoUtils {

	public static final String CrashHandlerInfoName = "/crash_log.ini";

	/**
	 * Returns the log's lines joined with no separators, or null when storage is unmounted, the
	 * folder or file is missing, or reading fails.
	 */
	public static String getCrashHandlerInfo(Context pContext) {
		String result = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilix/" + pContext.getPackageName();
			File dir = new File(path);
			File outFile = new File(path + CrashHandlerInfoName);
			// A missing folder is created here, and the call still returns null because a new
			// folder cannot hold the log yet.
			if (!dir.exists()) {
				dir.mkdirs();
			} else {
				if (outFile.exists()) {
					try (BufferedReader br = new BufferedReader(new FileReader(outFile))) {
						StringBuffer sb = new StringBuffer();
						String readline = null;
						while ((readline = br.readLine()) != null) {
							sb.append(readline);
						}

						result = sb.toString();
					} catch (Exception e) {
						LogUtil.e(e.getMessage().toString());
						LogUtil.e("crash_log.ini is exception");
					}
				}
			}
		}

		return result;
	}

	/**
	 * Deletes only the log file; the folder stays.
	 */
	public static void delCrashHandlerInfo(Context pContext) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilix/" + pContext.getPackageName();
			File dir = new File(path);
			File outFile = new File(path + CrashHandlerInfoName);
			if (dir.exists() && outFile.exists()) {
				outFile.delete();
			}
		}
	}
}
