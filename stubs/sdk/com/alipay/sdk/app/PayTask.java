/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app): no payment can be made here, so every payment
 * answers "failed" (resultStatus 4000). Only a test may set another answer, through setTestResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static final String STATUS_FAILED = "4000";

	private static volatile Map<String, String> testResult;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: the answer the next payments give; null restores "failed". */
	public static void setTestResult(Map<String, String> result) {
		testResult = result;
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> set = testResult;
		if (set != null) {
			return new HashMap<String, String>(set);
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", STATUS_FAILED);
		result.put("result", "");
		result.put("memo", "支付服务不可用");
		return result;
	}
}
