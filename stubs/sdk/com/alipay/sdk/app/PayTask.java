/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app): no payment can be made here, so every payment
 * answers unpaid ("failed", resultStatus 4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static final String STATUS_FAILED = "4000";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * orderInfo and showPayLoading are ignored and no Alipay cashier screen opens, unlike the SDK.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", STATUS_FAILED);
		result.put("result", "");
		result.put("memo", "支付服务不可用");
		return result;
	}
}
