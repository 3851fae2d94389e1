/*
 * Requests an SMS verification code for a phone number and, on success, starts a countdown on the
 * calling TextView. requestCode stores the context and view in static fields, checks the number,
 * and shows a progress dialog. The request then runs on a worker thread, and the handler reads
 * those static fields when the result arrives. A second request before the first returns
 * overwrites the fields, so the earlier result updates the newer view.
 */
package com.zenvirix.paotui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;

/**
 * 验证码，包含发送验证码功能
 */

public class VerifyCodeSender {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @SuppressLint("StaticFieldLeak")
    private static TextView textView;

    /**
     * 发送验证码
     */
    private static void sendVerifyCode(final Context context, final String phone, final String type) {
        // Only emptiness and a minimum length of 11 characters are checked; failing either shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(phone)) {
            LoadingDialogUtils.getInstance().showToast(context, R.string.input_phone_number);
            return;
        }
        if (phone.length() < 11) {
            LoadingDialogUtils.getInstance().showToast(context, R.string.input_true_phone_number);
            return;
        }
        // This dialog stays up until the handler dismisses it for either result.
        LoadingDialogUtils.getInstance().showProgressDialog(context, R.string.hh_loading, false);
        new Thread() {
            @Override
            public void run() {
                String result = LoginApi.sendVerifyCode(phone, type);
                int code = JsonUtils.getResultCode(result);
                String msg = MessageUtils.getMsg(result);
                Message message = new Message();
                // Result code 100 is success and posts what 0 with a 120-second countdown; any
                // other code posts what 1 and carries the code in arg1.
                if (100 == code) {// 发送成功，arg1为倒计时秒数(验证码有效时间)
                    message.what = 0;
                    message.arg1 = 120;
                } else {
                    message.what = 1;
                    message.arg1 = code;
                }
                message.obj = msg;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 请求验证码
     */
    public static void requestCode(Context context, String phoneNumber, String codeType, TextView textView) {
        VerifyCodeSender.context = context;
        VerifyCodeSender.textView = textView;

        sendVerifyCode(context, phoneNumber, codeType);
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message, so the progress dialog never outlives the request.
            LoadingDialogUtils.getInstance().dismissProgressDialog();
            switch (msg.what) {
                // 发送成功
                case 0:
                    LoadingDialogUtils.getInstance().showToastMessage(context, (String) msg.obj);
                    // The view is re-enabled, and the countdown then blocks it through
                    // setClickable until it finishes.
                    textView.setEnabled(true);
                    CodeCountdown.getInstance().startCountdown(textView, msg.arg1, context);
                    break;
                case 1:
                    // A code of -1 shows the generic network-error string; any other failure shows
                    // the server's message.
                    if (msg.arg1 != -1) {
                        LoadingDialogUtils.getInstance().showToastMessage(context, (String) msg.obj);
                    } else {
                        LoadingDialogUtils.getInstance().showToast(context, R.string.hh_net_error);
                    }
                    break;
            }
        }
    };
}
