// Stand-in for the Alipay SDK's PayTask. There is no payment provider here, so payV2 answers
// "not paid" (resultStatus 6001) at once. Only test code can install a Gateway that answers
// otherwise; nothing in the app sets one.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Stands for the payment provider; a test may install one. */
    public interface Gateway {
        Map<String, String> pay(String orderInfo);
    }

    public static Gateway gateway;

    public PayTask(Activity activity) {
    }

    /** Keys: resultStatus ("9000" means paid), result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Gateway provider = gateway;
        if (provider != null) {
            return provider.pay(orderInfo);
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "The payment was not made: no payment provider is available.");
        return answer;
    }
}
