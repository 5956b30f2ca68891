/*
 * Forwards app and activity events to one LogReportAdapter subclass, LogReportSDK, which it loads
 * by class name the first time it is needed. When that class is absent, calls fall through without
 * effect. getDefault returns one shared instance created under a class lock. Four methods try to
 * create the reporter: initReportOnAppCretea, initReportOnActCreate,
 * onRequestPermissionsResultReport and onResumeReport. Every other method does nothing until one
 * of them has succeeded. If loading fails, the error is printed, reportSDK stays null and the next
 * creating call tries again.
 */
package com.dravilix.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dravilix.gather.PayParams;
import com.dravilix.sdk.net.model.LoginReturn;

/**
 * 推广相关上报
 */
public class LogReportUtils {

    //推广最主要的一个入口
    private LogReportAdapter reportSDK;

    private static LogReportUtils defaultInstance;

    public static LogReportUtils getDefault(){
        // The first null check skips the lock once the instance exists. The second check, inside
        // the lock, keeps two threads that both saw null from each creating an instance.
        if( defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    public void getOrederReport(PayParams mPayParams, Context context) {
        // Logs the current reporter, which is null before loading succeeds.
        Log.e("media", "getOrederReport  reportSDK : " + reportSDK);
        if (reportSDK != null) {
            // The order is always reported with succ set to true.
            reportSDK.onOrderReport(mPayParams, true);
        }
    }

    public void initReportOnAppCretea(Context context) {
        Log.e("media", "initReportOnAppCretea  reportSDK : " + reportSDK);
        if (reportSDK == null) {
            try {
                // newInstance needs a public no-argument constructor. Once assigned, reportSDK is
                // reused by later calls and is never reset in this class.
                Class<?> sdkClass = Class.forName("com.yf.logreport.LogReportSDK");
                reportSDK = (LogReportAdapter) sdkClass.newInstance();
                // The new reporter also receives the hook that triggered loading, so that first
                // event still reaches it.
                reportSDK.initReportOnAppCretea(context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            reportSDK.initReportOnAppCretea(context);
        }
    }

    public void initReportOnActCreate(Activity context) {
        if (reportSDK == null) {
            try {
                Class<?> sdkClass = Class.forName("com.yf.logreport.LogReportSDK");
                reportSDK = (LogReportAdapter) sdkClass.newInstance();
                reportSDK.initReportOnActCreate(context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            reportSDK.initReportOnActCreate(context);
        }
    }

    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK == null) {
            try {
                Class<?> sdkClass = Class.forName("com.yf.logreport.LogReportSDK");
                reportSDK = (LogReportAdapter) sdkClass.newInstance();
                reportSDK.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            reportSDK.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    public void onResumeReport(Activity activity) {
        Log.e("media", "onResumeReport  reportSDK : " + reportSDK);
        if (reportSDK == null) {
            try {
                Class<?> sdkClass = Class.forName("com.yf.logreport.LogReportSDK");
                reportSDK = (LogReportAdapter) sdkClass.newInstance();
                // A reporter created on resume is first given initReportOnActCreate, so it is set
                // up for the activity before it sees the resume.
                reportSDK.initReportOnActCreate(activity);
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
            } catch (InstantiationException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        // Still null if loading failed, in which case the resume is dropped.
        if (reportSDK != null) {
            reportSDK.onResumeReport(activity);
        }
    }

    public void onPauseReport(Activity activity) {
        Log.e("media", "onPauseReport  reportSDK : " + reportSDK);
        // Unlike resume, pause never loads the reporter, so a pause before any creating call is
        // lost.
        if (reportSDK != null) {
            reportSDK.onPauseReport(activity);
        }
    }

    public void onRegisterSuccReport(Activity activity) {
        if (reportSDK != null) {
            // Registration success is forwarded as onRegisterReport, one of the two hooks
            // LogReportAdapter leaves abstract.
            reportSDK.onRegisterReport(activity);
        }
    }

    public void onLoginReport(LoginReturn loginReturn) {
        if (reportSDK != null) {
            reportSDK.onLoginReport(loginReturn);
        }
    }

    //支付后上报
    public void onPayReport(PayParams payParams, String payChannel, boolean isSuccess) {
        if (reportSDK != null) {
            reportSDK.onPayReport(payParams, payChannel, isSuccess);
        }
    }

    public void onEventReport(Object obj) {
        if(reportSDK != null){
            reportSDK.onEventReport(obj);
        }
    }

    public void onNewIntentReport(Intent intent) {
        if(reportSDK != null){
            // This is a protected hook, reachable because LogReportUtils shares LogReportBuild's
            // package.
            reportSDK.onNewIntentReport(intent);
        }
    }

    public void onStopReport(){
        if(reportSDK != null){
            reportSDK.onStopReport();
        }
    }

    public void onDestroyReport(){
        if(reportSDK != null){
            reportSDK.onDestroyReport();
        }
    }
    public void onRestartReport(){
        if(reportSDK != null){
            reportSDK.onRestartReport();
        }
    }
    public void onConfigurationChangedReport(Configuration newConfig){
        if(reportSDK != null){
            reportSDK.onConfigurationChangedReport(newConfig);
        }
    }
    public void onSaveInstanceStateReport(Bundle outState){
        if(reportSDK != null){
            reportSDK.onSaveInstanceStateReport(outState);
        }
    }

    public void onExitResult(){
        if (reportSDK != null) {
            // Exit is forwarded only when a reporter was loaded earlier. Nothing here clears
            // reportSDK afterwards.
            reportSDK.onExitResult();
        }
    }
}
