/*
 * Shows a newly created account name and password, saves a screenshot of the dialog once it is
 * first laid out, and closes itself after a short countdown unless the user taps a button first.
 * startDialog passes the credentials through fragment arguments, and initView reads them back
 * before filling the text views. One Timer drives the countdown, and every close path cancels it.
 * onDestroyView cancels it once more, so the ticks stop however the dialog goes away. onStart
 * sizes the window from the shorter screen side.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.ScreenshotUtils;
import com.dravilix.sdk.utils.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;
    private Button dravilix_btn_entergame_afterregsuc;
    private TextView dravilix_account_hint;
    private TextView dravilix_psd_hint;
    private static final String ACCOUNTTAG = "account";
    private static final String PSDTAG = "psd";

    private String account;
    private String psd;
    //绑定手机号
    private TextView dravilix_bindphone_afterregsuc;
    /**
     * Created once per instance; after cancel a Timer cannot take new tasks, so the countdown can
     * only run once per dialog.
     */
    private Timer timer = new Timer();
    /**
     * The value shown on the button. It is decremented on the UI thread inside posted runnables
     * but read on the timer thread, which is why it is volatile.
     */
    private volatile int cnt = 3;
    /**
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     * The fragment manager registers the dialog under the tag "GiftBagDialog".
     */
    public static void startDialog(Activity context, String account,String psd) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNTTAG,account);
        bundle.putString(PSDTAG,psd);
        RegisterQuickDialog registerQuickDialog = new RegisterQuickDialog();
        registerQuickDialog.setArguments(bundle);
        FragmentManager fm = context.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(registerQuickDialog, "GiftBagDialog");
        ft.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        account = getArguments().getString(ACCOUNTTAG);
        psd = getArguments().getString(PSDTAG);
        //绑定手机号
        dravilix_bindphone_afterregsuc = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_bindphone_afterregsuc"));
        dravilix_bindphone_afterregsuc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dravilix_bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before handing over to BindingPhoneDialog, so a pending tick
                // cannot post another dismissal.
                if(timer != null)timer.cancel();
                BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
                bindingPhoneDialog.show(getFragmentManager(),"BindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });
        //进入游戏
        dravilix_btn_entergame_afterregsuc = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_entergame_afterregsuc"));
        dravilix_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer != null)timer.cancel();
                dismissAllowingStateLoss();
            }
        });
        // Starts after a delay of 0 and repeats every 1000 ms. The decrement runs later on the UI
        // thread, so the cnt<0 check on a tick usually sees the value from before that tick's
        // post. Starting at 3, the button shows 3, 2, 1, 0 one second apart, and the dismissal is
        // posted on a later tick.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dravilix_btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {
                        dravilix_btn_entergame_afterregsuc.setText("进入游戏"+"("+cnt+")");
                        cnt --;
                    }
                });
                if(cnt<0){
                    // Cancelling from inside the task stops any further runs. The dismissal is
                    // posted because the dialog must be closed on the UI thread.
                    timer.cancel();
                    dravilix_btn_entergame_afterregsuc.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        }, 0, 1000);

        dravilix_account_hint = (TextView)view.findViewById(Utils.addRInfo("id", "dravilix_account_hint"));
        dravilix_account_hint.setText(account);
        dravilix_psd_hint = (TextView)view.findViewById(Utils.addRInfo("id", "dravilix_psd_hint"));
        dravilix_psd_hint.setText(psd);
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        // Waits for the first layout pass so the screenshot includes the credentials that have
        // just been filled in.
        dravilix_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ScreenshotUtils.copytocustompicturelib(getActivity());
                    ToastUtils.toastShow(getActivity(),"截图已存至相册");
                } catch (IOException | RuntimeException e) { // RuntimeException: Falcon 截不到图
                    // If the capture fails, the toast asks the user to write the account and
                    // password down by hand.
                    e.printStackTrace();
                    ToastUtils.toastShow(getActivity(),"截图保存失败，请自行记下账号密码");
                }
                // The listener is removed after both the success and the failure branch, so the
                // capture and toast happen only once and not on every later layout.
                dravilix_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void onClick(View view) {
        // The close icon uses plain dismiss, while the other buttons use dismissAllowingStateLoss.
        if(timer != null)timer.cancel();
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // However the dialog closes (the back key too), its countdown stops with it.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            // Sizes the window from the shorter side. For example, a 1920x1080 landscape screen
            // gives 864x756; in portrait the width is used instead.
            if(dmDisplayMetrics.widthPixels>dmDisplayMetrics.heightPixels){
                getDialog().getWindow().setLayout((int)(dmDisplayMetrics.heightPixels*0.8),(int)(dmDisplayMetrics.heightPixels*0.7));
            }else{
                getDialog().getWindow().setLayout((int)(dmDisplayMetrics.widthPixels*0.8),(int)(dmDisplayMetrics.widthPixels*0.7));
            }
        }
        // Taps outside the dialog do not close it, so it ends only through the buttons, the
        // countdown or the back key.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
