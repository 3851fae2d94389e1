/*
 * Starts an Alipay payment and reads its outcome. pay2 calls PayTask.pay on a new thread, because
 * that call returns only once it has the result, and posts the raw result string to the given
 * Handler as message 10000; isPaySuccess then pulls the resultStatus value out of such a string.
 */
package com.zenvirix.paotui.base.account.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {
    /**
     * 支付宝支付业务
     */
    public static void pay2(final Activity activity, final Handler handler, final String payInfo) {
        Thread payThread = new Thread() {
            public void run() {
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = 10000;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    /**
     * 判断支付宝支付结果
     */
    public static boolean isPaySuccess(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            return false;
        }

        // Segments are split on ';'. A segment like resultStatus={9000} gives {9000} after the
        // '=', and dropping its first and last characters leaves 9000, which returns true. With no
        // such segment the status stays empty and the result is false.
        String[] splits = resultStr.split(";");
        String resultStatus = "";
        for (int i = 0; i < splits.length; i++) {
            if (splits[i].startsWith("resultStatus=")) {
                String temp2 = splits[i].split("=")[1];
                resultStatus = temp2.substring(1, temp2.length() - 1);
                break;
            }
        }
        if (resultStatus.equals("9000")) {
            return true;
        } else {
            return false;
        }
    }
}
