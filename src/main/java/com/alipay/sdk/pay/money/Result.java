package com.alipay.sdk.pay.money;

import android.text.TextUtils;

/**
 * 支付结果: PayTask answers resultStatus={..};memo={..};result={..}; resultStatus is 9000 when
 * paid, 8000 while the payment is being confirmed, anything else when it failed.
 */
public class Result {
	/**
	 * Only resultStatus is read; memo and result are skipped.
	 */
	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text after the key's "={" up to the last "}", e.g. "resultStatus={9000}" gives
		// "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
}
