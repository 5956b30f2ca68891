/*
 * Turns response text into a BaseData subtype using the Type given at construction, then splits
 * the outcome. A parsed ret of 1 stores any new session id in BaseInfo.gSessionObj and calls
 * onNext. Any other ret, text that parses to null, and any exception all go to onError. onFailure
 * also ends in onError, so a subclass handles every error in one method.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.JsonUtils;
import com.dravilix.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

/**
 * 提供Json 解析，只要实现onNext方法即可
 */

public abstract class Callback<T extends BaseData> extends CommomCallBack {

    /**
     * Must describe T. The cast in onSucceed is only checked against BaseData at runtime because
     * of erasure.
     */
    private Type mType;

    public Type getmType() {
        return mType;
    }

    public Callback(Type mType) {
        this.mType = mType;
    }

    /**
     * 获取数据
     */
    @Override
    public void onSucceed(String json, String url, HttpRequest httpRequest) {

        T t = null;
        try {
            // If parsing throws, the dialog dismissal on the next line is skipped; RequestCall has
            // already dismissed it before calling onAfter.
            t = (T) JsonUtils.fromJson(json, mType);
            LoadingDialog.cancelDialogForLoading();
            if (t!=null) {
                // Only ret 1 counts as success; for example ret 0 with msg "x" becomes onError(0,
                // "x").
                if (t.getRet()==1) {
                    // 保存最新返回的 sessionid
                    if (BaseInfo.gSessionObj!=null && t.getSessionid()!=null && t.getSessionid().length()>0) {
                        // The stored session id is what PostFormBuilder.build appends as phpsessid
                        // on later encrypted requests.
                        BaseInfo.gSessionObj.setSessionid(t.getSessionid());
                    }
                    // An exception thrown inside onNext is caught below and reported as
                    // onError(-100, ...) as well.
                    onNext(t);
                }else{
                    onError(t.getRet(), t.getMsg());
                }
            }else{
                // Null from the parser is reported with -101 and the raw text; a thrown exception
                // is reported with -100 instead.
                onError(-101,"数据解析异常："+json);
            }
        } catch (Exception e) { // 解析错误
            e.printStackTrace();
            onError(-100, "请求数据失败");
        }


    }

    public void inProgress(float progress) {
    }

    @Override
    public void onFailure(int ret, String msg) {
        // Transport failures reach onError with the code passed in, for example 555 when offline
        // or an HTTP response code.
        onError(ret, msg);
    }

    /**
     * 显示错误消息
     *
     * @param ret
     * @param msg
     */
    protected abstract void onError(int ret, String msg);

    /**
     * 成功之后返回数据
     *
     * @param data
     */
    protected abstract void onNext(T data);
}
