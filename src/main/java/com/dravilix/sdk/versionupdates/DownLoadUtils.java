/*
 * Runs one APK download at a time into the dravilix/downloads folder on external storage, then
 * installs it with an ACTION_VIEW intent. downLoadFile starts a worker thread for download, which
 * resumes from a partial file with a Range request and posts progress and results to the main
 * thread. While bytes are read, reportDownLoadSpeed runs a second thread that samples the shared
 * byte count once a second until mIsDownLoadFinish is set. The singleton keeps the connection, the
 * file and the counters in fields shared by these threads, and stopConnect and installApk read
 * them.
 */
package com.dravilix.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {
    private static DownLoadUtils instance;
    private double fileLength;  /**< 下载的文件大小*/
    private DownLoadProgress mProgress;
    private HttpURLConnection mConn; /**< http连接*/
    /**
     * Ends the speed thread's loop; it is set on success and, through the main thread, on failure.
     */
    private boolean mIsDownLoadFinish = false;
    private File file;
    private int percent;
    private int speed;
    private double startTime;
    private double currentTime;
    private double lastLength;

    /**
     * Written by the download thread and read by the speed thread and by the posted progress
     * runnables.
     */
    private double mCurrentLength = 0;  /**< 当前下载的大小*/


    public static DownLoadUtils getInstance() {
        if (instance == null) {
            instance = new DownLoadUtils();
        }
        return instance;
    }

    /**
     * Returns at once; the network work and all file writes happen on the new thread.
     */
    public void downLoadFile(final Activity activity, final String fileUrl, final DownLoadProgress progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(activity, fileUrl, progress);
            }
        }).start();


    }

    private void download(final Activity activity, String fileUrl, final DownLoadProgress progress) {
        // A download is already running: it keeps its connection and this call does nothing.
        if (mConn != null) {
            return;
        }
        mProgress = progress;
        mIsDownLoadFinish = false;
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilix/downloads";
        // Uses the last path segment of the URL as the file name, so ".../a/b/game.apk" is saved
        // as "game.apk".
        final String fileName = filePath + "/" + fileUrl.split("/")[fileUrl.split("/").length - 1];
        LogUtil.e("filePath : " + filePath);
        LogUtil.e("filename : " + fileName);

        File pathFile = new File(filePath);
        if (!pathFile.exists()) {
            try {
                pathFile.mkdirs();
            } catch (Exception e) {
                LogUtil.e("创建失败" + fileName);
                e.printStackTrace();
            }
        }
        file = new File(fileName);
        InputStream is = null;
        OutputStream fout = null;
        try {
            URL url = new URL(fileUrl);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            fileLength = mConn.getContentLength();
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An existing file is taken as a partial download, and its size is where the Range
                // request starts.
                mCurrentLength = (int) file.length();
                LogUtil.e("dravilix","还有那么多没下载：" + ((long) fileLength - (long) mCurrentLength));
                mConn.disconnect();
                url = new URL(fileUrl);
                mConn = (HttpURLConnection) url.openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range", "bytes=" + (long) mCurrentLength + "-" + (long) fileLength);
                LogUtil.e("FileLength : " + (long) fileLength);
                // A file already as large as the reported length counts as complete and is
                // reported as success without downloading.
                if ((long) mCurrentLength == (long) fileLength) {
                    LogUtil.e("文件已纯在");
                    SDK.getInstance().runOnMainThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            progress.onResult(true);
                        }
                    });
                    return;
                }
            }
            int resCode = mConn.getResponseCode();
            LogUtil.e("mResCode : " + resCode);
            if (!(resCode == 200 || resCode == 206)) {
                // Any other status goes to the catch block and ends as onResult(false).
                throw new IOException("HTTP " + resCode);
            }

            is = mConn.getInputStream();
            // A 200 is the whole file, so it replaces what is there instead of being appended.
            if (resCode == 200) {
                mCurrentLength = 0;
            }
            fout = new FileOutputStream(file, resCode == 206);

            // Started before reading, once the output stream is open, so the sampler runs while
            // bytes arrive.
            reportDownLoadSpeed(activity);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fout.write(buffer, 0, len);
                mCurrentLength += len;
                // The byte ratio is taken as a double before scaling, so 2500 of 10000 bytes gives
                // 0.25 and then 25.
                percent = (int) ((float) (mCurrentLength / fileLength) * 100);
                if (progress != null) {
                    SDK.getInstance().runOnMainThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            // Each chunk posts its own runnable, which reads the shared fields
                            // when it runs, so consecutive posts may show the same or newer
                            // values.
                            progress.onProgress(percent, file, fileName, (long) mCurrentLength, (long) fileLength);
                        }
                    });
                }
            }
            LogUtil.e("下载完成mCurrentLength : " + (long) mCurrentLength);
            // Set before onResult so the speed thread stops its loop after its current sample.
            mIsDownLoadFinish = true;
            if (progress != null) {
                SDK.getInstance().runOnMainThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        progress.onResult(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDK.getInstance().runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    //下载失败
                    mIsDownLoadFinish = true;
                    progress.onResult(false);
                }
            });

        } finally {
            if (mConn != null) {
                mConn.disconnect();
                // Clearing mConn here is what lets a later download call proceed past the
                // running-download check.
                mConn = null;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录下载速度
     */
    private void reportDownLoadSpeed(final Activity activity) {
        startTime = System.currentTimeMillis();
        currentTime = 0.0;
        lastLength = 0.0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mIsDownLoadFinish) {
                    lastLength = mCurrentLength;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentTime = System.currentTimeMillis();
                    // Bytes gained since the last sample, divided by elapsed seconds, then by
                    // 1024; 204800 bytes over 1.0 s gives 200.
                    speed = (int) ((mCurrentLength - lastLength) / ((currentTime - startTime) / 1000) / 1024);
                    if (mProgress != null) {
                        SDK.getInstance().runOnMainThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                mProgress.onSpeed(speed);
                            }
                        });
                    }
                    // The next interval is measured from this sample.
                    startTime = currentTime;
                }
            }
        }).start();

    }


    public void installApk(Activity activity, File apkFile) {
            // A null argument falls back to the file of the last download started.
            if(apkFile == null){
                apkFile = file;
            }
            //判断安装文件是否存在
            try {
                if (!apkFile.exists()) {
                    Toast.makeText(activity, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                } else {
                    LogUtil.e(apkFile + "下载成功，即将安装");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 24 the file is shared through a FileProvider content URI, whose
                    // authority is the package name plus a fixed suffix, with read permission
                    // granted to the installer.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".yunfangames.fileProvider", apkFile);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    activity.startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void stopConnect() {
        try {
            if (mConn != null) {
                // Only a connection that has answered 200 or 206 is disconnected and cleared;
                // getResponseCode may itself send the request.
                if (mConn.getResponseCode() == 200 || mConn.getResponseCode() == 206) {
                    mConn.disconnect();
                    mConn = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
