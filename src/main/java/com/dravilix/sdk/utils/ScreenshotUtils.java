/*
 * Captures the activity's screen with Falcon into a PNG named by the current epoch second, inside
 * a folder named after the app, then broadcasts a media-scan request so the image is indexed.
 */
package com.dravilix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dravilix.sdk.base.CommonUtils;
import com.jraska.falcon.Falcon;

import java.io.File;
import java.io.IOException;

/**
 * 描述：截屏工具类
 */
public class ScreenshotUtils {


    public static void copytocustompicturelib(Activity activity) throws IOException {
        // Two captures within the same second share one file name.
        File f = ScreenshotUtils.createFile(activity, CommonUtils.getAppName(activity),
                System.currentTimeMillis() / 1000 + ".png");
        Falcon.takeScreenshot(activity, f);
        //通知图库更新
        Uri uri = Uri.fromFile(f);
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(scannerIntent);
    }


    /**
     * Creates the folder and an empty file if they are missing and returns the file; an existing
     * file is returned as it is.
     */
    public static File createFile(Context context, String folderName, String fileName) throws IOException {
        // 获取目录
        String folderPath = ScreenshotUtils.getRealPath(context) + "/" + folderName + "/";
        File folder = new File(folderPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // 获得文件
        File myCaptureFile = new File(folderPath, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }

        return myCaptureFile;
    }

    /**
     * Uses the external storage root when it is mounted, otherwise the app's private cache
     * directory.
     */
    public static String getRealPath(Context context) {
        String rootPath;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            rootPath = context.getCacheDir().getPath();
        }

        return rootPath;
    }
}
