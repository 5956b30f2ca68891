/*
 * Gives every LogReportBuild hook an empty body except onResumeReport and onRegisterReport. A
 * concrete reporter can therefore extend it and override only the events it handles, but it must
 * still implement those two. LogReportUtils loads such a subclass by name and forwards lifecycle,
 * login, order, payment and event calls to it.
 */
package com.dravilix.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dravilix.gather.PayParams;
import com.dravilix.sdk.net.model.LoginReturn;

public abstract class LogReportAdapter extends LogReportBuild {

    /**
     * The five protected codes "0" to "4" are available to subclasses, one per event named by its
     * field. Subclasses can reassign them.
     */
    protected String activate = "0";
    protected String reg = "1";
    protected String getOrder = "2";
    protected String pay = "3";
    protected String nextDayStay = "4";

    /**
     * 系统登录结果
     */
    @Override
    public void onLoginReport(LoginReturn loginReturn) {
    }

    /**
     * 支付结果
     */
    @Override
    public void onPayReport(PayParams payParams, String payChannel , boolean isSuccess) {
    }

    /**
     * 获取订单结果
     */
    @Override
    public void onOrderReport(PayParams mPayParams, boolean succ) {

    }

    /**
     * 事件相关上报
     */
    @Override
    public void onEventReport(Object obj) {
    }

    @Override
    protected void onNewIntentReport(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onStopReport(){

    }

    @Override
    protected void onDestroyReport() {

    }

    @Override
    protected void onRestartReport() {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    /**
     * LogReportUtils has no forwarder for this hook, so it runs only when other code calls the
     * reporter directly.
     */
    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void initReportOnAppCretea(Context context) {

    }

    @Override
    public void initReportOnActCreate(Activity activity) {

    }

    @Override
    public void onPauseReport(Activity activity) {

    }

    @Override
    public void onExitResult() {

    }
}
