/*
 * Declares the full set of reporting hooks a reporter must handle. These are app and activity
 * creation, the lifecycle steps, permission and activity results, configuration changes and saved
 * state, plus registration, login, order, payment, generic event and exit reports. Each hook is
 * abstract with no default, and LogReportAdapter supplies empty bodies for most of them. The
 * protected hooks can still be called by LogReportUtils because it is in the same package.
 */
package com.dravilix.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dravilix.gather.PayParams;
import com.dravilix.sdk.net.model.LoginReturn;

public abstract class LogReportBuild {

    public abstract void initReportOnAppCretea(Context context);

    public abstract void initReportOnActCreate(Activity context);

    public abstract void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onResumeReport(Activity activity);

    public abstract void onPauseReport(Activity activity);

    public abstract void onRegisterReport(Activity activity);

    public abstract void onLoginReport(LoginReturn loginReturn);

    public abstract void onPayReport(PayParams payParams, String payChannel, boolean isSuccess);

    public abstract void onOrderReport(PayParams mPayParams, boolean succ);

    public abstract void onEventReport(Object obj);

    protected abstract void onNewIntentReport(Intent intent);

    protected abstract void onStopReport();

    protected abstract void onDestroyReport();

    protected abstract void onRestartReport();

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    public abstract void onSaveInstanceStateReport(Bundle outState);

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    public abstract void onExitResult();

}
