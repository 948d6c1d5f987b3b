// Stand-in for the Alipay SDK, which is not served here: every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String answer = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) { }
    public static void setAnswerForTest(String a) { answer = a; }
    public String pay(String orderInfo) { return answer; }
}
