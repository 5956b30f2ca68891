/*
 * Downloads a URL into a file over HttpURLConnection and reports progress, success, failure or
 * cancel through DownLoadFileCallBack. When the file already exists, the download resumes from the
 * file's current size with a Range request. startDownload keeps the connection and callback in
 * fields, so stopDownLoad can disconnect the running connection and report a cancel. stopDownLoad
 * expects startDownload to have set the callback first.
 */
package com.dravilix.sdk.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravilix.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {


    private HttpURLConnection mConn; /**< http连接*/
    private int mFileLength;  /**< 下载的文件大小*/
    private DownLoadFileCallBack mCallBack;  /**< 下载的回调*/

    /**
     * 开始下载
     * @param downLoadUrl 下载地址
     * @param file 下载到文件
     * @param callBack 回调
     */
    private void startDownload(String downLoadUrl, final File file, DownLoadFileCallBack callBack) {
        int currentLength = 0;
        InputStream is = null;
        OutputStream fout = null;
        mCallBack = callBack;
        try {
            URL url = new URL(downLoadUrl);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            // Learned from the first connection; getContentLength gives -1 when the server sends
            // no length.
            mFileLength = mConn.getContentLength();
            byte[] buffer = new byte[1024];
            int len ;
            if(!file.exists()) {
                file.createNewFile();
            } else {
                // The bytes already on disk become the resume offset, which limits it to files
                // under 2 GB.
                currentLength = (int) file.length();
                mConn.disconnect();
                url = new URL(downLoadUrl);
                mConn = (HttpURLConnection) url.openConnection();
                mConn.setRequestMethod("GET");
                // With 1000 bytes on disk and a length of 5000, this asks for "bytes=1000-5000".
                mConn.setRequestProperty("Range", "bytes=" + currentLength + "-" + mFileLength);
                // A file whose size equals the reported length is treated as finished, and no data
                // request is made; the finally block still disconnects.
                if(currentLength == mFileLength){
                    mCallBack.downLoadSuccess();
                    return;
                }
            }
            // Reading the response code is what sends the request, so the Range header must be set
            // before this line.
            int resCode=mConn.getResponseCode();
            if (!(resCode == 200 || resCode == 206)) {
                mCallBack.downLoadFail();
                // The Toast is posted to the main looper because this method may run off the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseInfo.gApplicaitonContext, "请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            is=mConn.getInputStream();
            // A 200 is the whole file, so it replaces what is there instead of being appended.
            if (resCode == 200) {
                currentLength = 0;
            }
            fout =new FileOutputStream(file, resCode == 206);
            while ((len = is.read(buffer)) != -1) {
                if(len > 0) {
                    fout.write(buffer, 0,len);
                    currentLength += len;
                    // Reports after every chunk of up to 1024 bytes, with the running total
                    // including any resumed bytes.
                    mCallBack.downLoading(mFileLength, currentLength);
                }
            }
            mCallBack.downLoadSuccess();
        }catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        }finally {
            if(mConn != null){
                mConn.disconnect();
                // Clearing the field means a later stopDownLoad finds no connection to disconnect.
                mConn = null;
            }
            if(is != null){
                try {
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(fout != null){
                try {
                    fout.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止下载
     */
    public void stopDownLoad(){
        if(mConn != null){
            mConn.disconnect();
        }
        mCallBack.downLoadCancel();
    }


    /**
     * 下载的进度回调
     */
    public static interface DownLoadFileCallBack {
        void downLoading(int fileLength, int currentLength);  /**< 在下载*/
        void downLoadCancel();  /**< 取消下载*/
        void downLoadSuccess();  /**< 下载成功*/
        void downLoadFail();  /**< 下载失败*/
    }

}
