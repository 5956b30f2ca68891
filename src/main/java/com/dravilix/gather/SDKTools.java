/*
 * Finds the channel suffix by scanning the installed APK's zip entries for a name under META-INF
 * that starts with the prefix.
 */
package com.dravilix.gather;

import android.content.Context;

import com.dravilix.sdk.utils.LogUtil;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    /**
     * 逻辑渠道号：分包时在 apk 的 META-INF 下放一个空文件 prefix+渠道号（如 META-INF/channel_12），
     * 返回 prefix 后面的部分；没有时返回空字符串
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in entry order wins; with prefix "channel_", the entry
                // META-INF/channel_12 yields "12".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            LogUtil.e("getLogicChannel : " + e.getMessage());
        } finally {
            // The zip is closed whether a match returned early, an error occurred or no entry
            // matched.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
