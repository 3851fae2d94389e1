/*
 * Checks whether WeChat or Alipay is installed by passing each app's Android package name to the
 * shared AppUtils helper.
 */
package com.zenvirix.utils;

import android.content.Context;

import com.albetia.hhbaseutils.AppUtils;

public class AppInstallChecker {
    /**
     * 检测微信是否安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 检测支付宝是否安装
     */
    public static boolean isAlipayInstalled(Context context){
        return AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

}
