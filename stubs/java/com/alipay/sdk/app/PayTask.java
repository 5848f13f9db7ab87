// Stands in for Alipay's com.alipay.sdk.app.PayTask (billing). pay answers unpaid (resultStatus 6001, the
// user left the payment) unless a test has called setPaid(true); then it posts the notify that the
// payment service sends (out_trade_no, trade_status=TRADE_SUCCESS, total_fee) to the notify_url of the
// order string and answers success (9000). Answers are resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether payments go through. */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replaceAll("^\"|\"$", ""));
			}
		}
		try {
			notify(order);
		} catch (IOException e) {
			// The payment went through; only the message to the shop's server was lost.
			e.printStackTrace();
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static void notify(Map<String, String> order) throws IOException {
		String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
				+ "&trade_status=TRADE_SUCCESS"
				+ "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		connection.getResponseCode();
		connection.disconnect();
	}
}
