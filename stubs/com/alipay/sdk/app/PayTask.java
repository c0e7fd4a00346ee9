package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay app-pay client (billing, not rebuilt here). It takes no payment: payV2
 * answers unpaid, resultStatus "6001" (cancelled by the user). Only a test may set resultStatus.
 */
public class PayTask {

	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("memo", "9000".equals(resultStatus) ? "支付成功" : "用户中途取消");
		result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
		return result;
	}
}
