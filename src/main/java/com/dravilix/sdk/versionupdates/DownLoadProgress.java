package com.dravilix.sdk.versionupdates;

import java.io.File;

/**
 * 下载进度回调（在主线程回调）
 */
public interface DownLoadProgress {

    /**
     * 下载结束
     *
     * @param isSucc 是否成功
     */
    void onResult(boolean isSucc);

    /**
     * 下载进度
     *
     * @param percent 百分比
     * @param apkFile 下载的文件
     * @param apkName 文件名
     * @param currentLength 已下载的长度
     * @param totalLength 总长度
     */
    void onProgress(int percent, File apkFile, String apkName, long currentLength, long totalLength);

    /**
     * 下载速度
     *
     * @param speed kb/s
     */
    void onSpeed(int speed);
}
