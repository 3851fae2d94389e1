/*
 * Runs a per-second countdown on a verification-code button, keeping it unclickable until the time
 * runs out. Once it runs out, the button gets its send label back and can be clicked again.
 */
package com.zenvirix.paotui.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenvirix.paotui.R;

/**
 * 获取验证码倒计时
 */
public class CodeCountdown {

    private static CodeCountdown instance;

    /**
     * Lazily creates the one shared instance on first call and returns it afterwards; the instance
     * holds no state of its own.
     */
    public static CodeCountdown getInstance() {
        if (instance == null) {
            instance = new CodeCountdown();
        }

        return instance;
    }

    /**
     * 开始验证码倒计时
     */
    public void startCountdown(final TextView textView, int countTime, final Context context) {
        // countTime is in seconds, so 120 becomes 120000 ms with a tick every 1000 ms; the shown
        // value is millisUntilFinished / 1000, which truncates, so 59999 ms displays as 59.
        new CountDownTimer(countTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is turned off on every tick rather than once, so the button stays
                // blocked for the whole countdown.
                textView.setClickable(false);
                String str = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
                textView.setText(str);
            }

            @Override
            public void onFinish() {
                textView.setText(R.string.user_send_code);
                textView.setClickable(true);
            }
        }.start();
    }

}
