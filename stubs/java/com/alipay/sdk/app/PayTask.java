/*
 * Order info and the loading flag are ignored, and payV2 returns at once, where the SDK call
 * blocks.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Alipay SDK's PayTask (payment, a plain stand-in here): no payment can be made,
 * so every payment answers resultStatus 6001, not paid (cancelled).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "not paid");
        return result;
    }
}
