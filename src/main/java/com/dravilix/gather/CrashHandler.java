/*
 * A singleton crash logger. init records the previous default uncaught-exception handler and
 * installs itself in its place. On a crash it writes the stack trace to external storage, stores
 * the crash time in preferences and then hands the exception to the previous handler. init must
 * run with a Context before any crash, because the saving step uses that Context for the package
 * name and the preferences.
 */
package com.dravilix.gather;

import android.content.Context;
import android.os.Environment;

import com.dravilix.sdk.utils.CrashHandlerInfoUtils;
import com.dravilix.sdk.utils.SPUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志：把未捕获异常的堆栈写到 SD 卡 dravilix/<包名>/crash_log.ini，崩溃时间存到 SP "ERRORLOGTIME"，
 * 下次启动由 ConnectSDK.reportError 上报；写完交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving runs before control passes to the previous handler, and any failure inside it is
        // caught there, so delegation still happens.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            // When storage is not mounted, nothing is written and no crash time is stored.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                printWriter.close();

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilix/" + mContext.getPackageName();
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileWriter fileWriter = new FileWriter(path + CrashHandlerInfoUtils.CrashHandlerInfoName);
                fileWriter.write(writer.toString());
                fileWriter.close();
                // 与请求参数 time 一致，毫秒时间戳
                SPUtils.put(mContext, "ERRORLOGTIME", "" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Errors while saving are printed and swallowed; a failed write also leaves the
            // earlier stored crash time in place.
            e.printStackTrace();
        }
    }
}
