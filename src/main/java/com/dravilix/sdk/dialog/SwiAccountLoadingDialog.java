/*
 * Shows a logging-in dialog with a switch-account button and a countdown. initView reads an
 * optional name from the arguments and starts a Timer that sends a message every second to a
 * Handler. The Handler subtracts 1000 from duration each time; once duration drops below zero, it
 * stops the timer, closes the dialog and calls the callback's timeOutLogin. Tapping the button
 * stops the timer, calls swiAccount and dismisses the dialog.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravilix.sdk.dialog.callback.SwiAccountCallBack;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：登陆中展示的dialog，可点击切换账号
 */
public class SwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView dravilix_tv_loading_text;
    private String name;
    /**
     * Milliseconds left before the timeout. The first tick fires immediately, so 2000 becomes
     * 1000, then 0, then -1000, and the timeout runs on the third tick, about two seconds after
     * start. Nothing resets this value.
     */
    private long duration = 2000;
    private TimerTask mTask;
    private Timer mTimer;
    private Button dravilix_btn_swi_account;
    private SwiAccountCallBack callBack;

    public void setSwiAccountCallBack(SwiAccountCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Bound to the looper of the thread that creates the dialog, so the countdown and the dismiss
     * run there rather than on the Timer's own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;
            LogUtil.i("startTimer" + duration);
            if (duration < 0) {
                setDialogdismiss();
            }
        }
    };
    /**
     * Stops the timer first so later ticks cannot repeat the timeout. Any exception, such as one
     * from getDialog returning null, is printed and swallowed, and that also skips timeOutLogin.
     */
    private void setDialogdismiss() {
        try {
            stopTimer();
            if (getDialog().isShowing()) {
                dismiss();
            }
            if (callBack != null) {
                callBack.timeOutLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_swiaccountloading";
    }

    @Override
    public void initView(View rootView) {
        // The name is optional; a missing bundle or key gives the generic text below.
        Bundle bundle = getArguments();
        if(bundle != null){
            name = bundle.getString("name");
        }
        dravilix_btn_swi_account = (Button) rootView.findViewById(Utils.addRInfo("id", "dravilix_btn_swi_account"));
        dravilix_btn_swi_account.setVisibility(View.VISIBLE);
        dravilix_btn_swi_account.setOnClickListener(this);
        dravilix_tv_loading_text = (TextView) rootView.findViewById(Utils.addRInfo("id", "dravilix_tv_loading_text"));
        if(!TextUtils.isEmpty(name)){
            dravilix_tv_loading_text.setText("亲爱的" + name + "，登陆中");
        }else{
            dravilix_tv_loading_text.setText("登陆中");
        }
        // The countdown starts each time the view is built.
        startTimer();
    }

    @Override
    public void onClick(View view) {
        // callBack is used without a null check, so setSwiAccountCallBack must be called before
        // the button can be tapped.
        stopTimer();
        callBack.swiAccount();
        dismiss();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void startTimer(){
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // Zero delay and a 1000 ms period: the first message is posted at once, then one more
        // every second.
        mTimer.schedule(mTask,0,1000);
    }
    private void stopTimer(){
        if(mTask!=null){
            mTask.cancel();
            mTask=null;
        }
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        //按屏幕横竖方向设置弹窗宽高
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        try {
            Window win = getDialog().getWindow();
            if (win != null) {
                // Landscape uses half the screen width, portrait uses 80%, and the height is
                // always the full screen height. For example, a 1920x1080 landscape screen gives a
                // 960x1080 window.
                if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                    getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.5), dmDisplayMetrics.heightPixels);
                } else {
                    getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), dmDisplayMetrics.heightPixels);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
