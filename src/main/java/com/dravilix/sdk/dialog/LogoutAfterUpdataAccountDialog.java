/*
 * Counts down before sending the user back to login. initView starts a Timer that ticks once a
 * second, and each tick posts a label update to the UI thread. Once the count falls below zero the
 * timer stops and, on the UI thread, the dialog calls API logout with the host Activity and
 * dismisses itself. onStart sizes the window from the screen.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dravilix.sdk.API;
import com.dravilix.sdk.dialog.callback.LogOutListern;
import com.dravilix.sdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment {

    private TextView dravilix_tv_back_login;
    private Timer timer=new Timer();
    /**
     * Volatile because the timer thread reads it while posted runnables change it on the UI
     * thread.
     */
    private volatile int cnt=3;

    public LogoutAfterUpdataAccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public LogoutAfterUpdataAccountDialog(LogOutListern logOutListern) {
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_logout_afterupdataaccount";
    }

    @Override
    public void initView(View view) {
        dravilix_tv_back_login = (TextView)view.findViewById(Utils.addRInfo("id", "dravilix_tv_back_login"));
        dravilix_tv_back_login.setText("即将回到登录界面("+cnt+"s)");
        // The first tick runs at once and each later one 1000 ms after; every posted runnable sets
        // the label before decrementing, so it reads 3, 2, 1, 0 on successive updates.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dravilix_tv_back_login.post(new Runnable() {
                    @Override
                    public void run() {
                        dravilix_tv_back_login.setText("即将回到登录界面("+cnt+"s)");
                        cnt--;
                    }
                });
                if (cnt<0){
                    // The count is reset to 3 before the timer stops, so a later initView on this
                    // instance starts from 3 again.
                    cnt = 3;
                    timer.cancel();
                    dravilix_tv_back_login.post(new Runnable() {
                        @Override
                        public void run() {
                            API.getInstance().logout(getActivity());
                            // Allowing state loss lets the dialog close even if the Activity has
                            // already saved its state by the time this runs.
                            dismissAllowingStateLoss();
                        }
                    });

                }
            }
        }, 0, 1000);


    }

    @Override
    public void onDestroyView() {
        // A dialog destroyed before the countdown ends stops it; a recreated one counts again.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sizes come from the longer screen side, so the dialog is the same in either
            // orientation; e.g. 1920x1080 and 1080x1920 both give 864 by 672 pixels.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.45), (int) (dm.widthPixels * 0.35));//宽高可设置具体大小
            } else {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.45), (int) (dm.heightPixels * 0.35));//宽高可设置具体大小
            }

        }
    }
}
