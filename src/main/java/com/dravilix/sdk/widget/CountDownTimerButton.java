/*
 * Only one CountDownTimer runs per button, and a non-null mTimer is the sign that a countdown is
 * in progress. mOriginalText holds the label to restore, and it is captured only when no countdown
 * is running.
 */
package com.dravilix.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "获取验证码" button. startTimer() disables it and shows the seconds left ("59s"...), then puts
 * the original text back and enables it again. The countdown is cancelled when the view is detached.
 */
public class CountDownTimerButton extends Button {
    // 倒计时总时长 60 秒，每秒刷新一次
    private static final long TOTAL_TIME = 60 * 1000;
    private static final long INTERVAL = 1000;

    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        // Restarting mid-countdown cancels the old timer but keeps mOriginalText, because
        // getText() would now return a seconds label such as "42s".
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 rounds to the nearest second: with 41,600 ms left, 42,100 / 1000 =
                // 42, so the button shows "42s".
                setText(((millisUntilFinished + 500) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                resetButton();
            }
        };
        mTimer.start();
    }

    private void resetButton() {
        mTimer = null;
        setText(mOriginalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            // resetButton also clears mTimer, so a button that is attached again starts from its
            // restored label.
            resetButton();
        }
    }
}
