/*
 * Adapts OkHttp's background-thread callback to main-thread results: each outcome is packed into a
 * Message whose arg1 is a status code and whose obj is a string, then posted to a Handler on the
 * main looper, which calls the abstract onResponse or onFail methods.
 */
package com.dravilix.sdk.okhttps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.dravilix.sdk.utils.LogUtil;

import java.io.IOException;

public abstract class YXCallBack implements Callback {


    // 在主线程分发请求结果
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An arg1 of 1 means success with the body text; every other value is a failure.
            if (msg.arg1 == 1) {
                // 成功
                onResponse((String) msg.obj);
            } else {

                // Both onFail overloads run for each failure, first without and then with the
                // code.
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
            }
        }
    };

    public abstract void onFail(Exception e, int code);

    public abstract void onFail(Exception e);

    public abstract void onResponse(String result);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        // Request-level failure such as a timeout or unreachable host, sent with code 0.
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message message = Message.obtain();
        try {
            // Codes: 301 for a 200 without a usable body, the HTTP status for any other response,
            // and 303 if reading the body throws.
            if (response.code() == 200) {
                if (response.body() != null && response.isSuccessful()) {
                    message.obj = response.body().string();
                    message.arg1 = 1;
                } else {
                    message.arg1 = 301;
                    message.obj = "response.body 异常";
                }
            } else {
                if (response != null && response.body() != null) {
                    message.obj = response.body().string();
                } else {
                    message.obj = "网络异常";
                }
                message.arg1 = response.code();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
            message.obj = e.getMessage();
            message.arg1 = 303;
        }
        handler.sendMessage(message);
    }
}
