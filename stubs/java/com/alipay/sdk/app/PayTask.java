// Stand-in for the Alipay SDK's PayTask, which no registry serves. Written from the app's caller.
// Billing is not rebuilt: pay answers unpaid, "resultStatus={6001};memo={用户取消};result={}"
// (6001: the user cancelled).
//
// TEST ONLY: PayTask.answerPaidForTest(true) makes pay answer paid,
// "resultStatus={9000};memo={};result={}", until answerPaidForTest(false). Only a test's own call
// may use it; the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Test only: see the note at the top of this file. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
