/*
 * Runs one request built by GetRequest or PostFormBuilder and routes the outcome to a
 * CommomCallBack. execute stores the callback and calls doGetData. doGetData checks connectivity,
 * optionally shows a cancellable loading dialog, and hands the URL, method and encoded body to
 * OkHttpManger. The response handler dismisses the dialog, decrypts the body when the request set
 * datastrobj to "1", and passes the text to onAfter. Failures that carry a response code go to
 * onFailure.
 */
package com.dravilix.sdk.net.http;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dravilix.gather.utils.RSAUtils;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.net.HttpCallResult;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.okhttps.OkHttpManger;
import com.dravilix.sdk.okhttps.YXCallBack;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.widget.LoadingDialog;

import org.bouncycastle.util.encoders.Base64;

/**
 * 发起请求并分发回调
 */

public class RequestCall implements DialogInterface.OnCancelListener {
    private HttpRequest httpRequest;
    private int method;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Null after execute() without arguments; responses are then only logged, and the dialog is
     * dismissed.
     */
    private CommomCallBack callback;


    private AsyncTask<String, Integer, HttpCallResult> postAsyncTask;


    /*--------------------------请求总入口--------------------------*/
    public void doGetData() {

            // When offline it shows a toast, reports 555 and returns before any dialog is shown or
            // request is sent.
            if (!CommonUtils.isNetWorkAvailable(BaseInfo.gApplicaitonContext)) {
            ToastUtils.toastShow(BaseInfo.gApplicaitonContext,"网络错误");
            if (callback!=null) {
                callback.onFailure(555,"网络异常");
            }
            return;
        }

        // 显示dialog
        if (httpRequest.paramsBean.isShowprogressDia()) {
            // Activity and text come from isShowprogressDia on the builder; cancelling the dialog
            // calls onCancel on this object.
            Dialog dlg = LoadingDialog.showDialogForLoading(httpRequest.paramsBean.getmActivity(),httpRequest.paramsBean.getDiaMsg(),true);
            if (dlg!=null) {
                 /* 设置等待Dialog可以通过返回键取消 */
                dlg.setOnCancelListener(this);
            }
        }

        // GET and POST requests both pass through here; the method value from the constructor
        // tells OkHttpManger which one to send.
        OkHttpManger.getInstance().postAsynBackString(httpRequest.url, method, httpRequest.mParameters, new YXCallBack() {
                    @Override
                    public void onResponse(String result) {   // 返回结果为加密-解密
                        // Dismissed before the callback check, so the dialog closes even when no
                        // callback was given.
                        LoadingDialog.cancelDialogForLoading();


                        if (callback != null) {

                            // 进行数据解密
                            LogUtil.e(httpRequest.url+"?"+httpRequest.mParameters+"\n返回值："+result);
                            // Lookups by literal keys work on the IdentityHashMap because literals
                            // are the same interned instances PostFormBuilder used as keys.
                            LogUtil.e("dravilix","do="+httpRequest.params.get("do")+",是否需要解密："+httpRequest.params.get("datastrobj"));
                            if ("1".equals(httpRequest.params.get("datastrobj"))) {
                                //返回数据加密，需要解密
                                try {
                                    // Base64-decodes the text, then decrypts it with the RSA
                                    // public key; the bytes become a String in the platform
                                    // default charset.
                                    result = new String(RSAUtils.decryptByPublicKey(Base64.decode(result.getBytes("UTF-8"))));
                                } catch (Exception e) {
                                    // If decryption fails, result keeps the text as received and
                                    // onAfter gets it unchanged.
                                    e.printStackTrace();
                                }

                            }
                            LogUtil.e("dravilix","解密后："+result);
                            // onAfter sends empty text to onFailure(10010) and anything else to
                            // onSucceed.
                            callback.onAfter(result,httpRequest.url,httpRequest);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        try {
                            LogUtil.e(httpRequest.url+"?"+httpRequest.mParameters+"\n错误信息："+e.getMessage());
                            LoadingDialog.cancelDialogForLoading();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(Exception e, int responseCode) {
                        LogUtil.e(httpRequest.url+"?"+httpRequest.mParameters+"\n错误信息："+e.getMessage());
                        LoadingDialog.cancelDialogForLoading();
                        if (callback!=null) {
                            // Callback implementations route this to onError with the same code
                            // and the exception message.
                            callback.onFailure(responseCode,e.getMessage());
                        }
                    }
                }

        );

    }

    /*-----------------------------------------------------------------------*/
    public RequestCall(HttpRequest httpRequest, int method) {
        this.httpRequest = httpRequest;
        this.method = method;
    }

    public void execute(CommomCallBack callback) {
        // The response handlers read this field, so it has to be set before doGetData starts the
        // request.
        this.callback = callback;
        doGetData();
    }
    public void execute() {
        this.doGetData();
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels only a task that exists, is not already cancelled and is running; clearing the
        // field makes a repeat cancel do nothing.
        if (postAsyncTask != null && !postAsyncTask.isCancelled()
                && postAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            postAsyncTask.cancel(true);
            postAsyncTask = null;

        }

    }
}
