package com.welsatra.weixin;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 微信支付: sends WeChat the pay request for an order (ObligationActivity). The request carries the
 * app id, the merchant id (partnerId), a nonce, a time stamp and the order id (extData, given back
 * with the result), signed with the merchant's API key (MD5 of the sorted fields and &key=API_KEY).
 * The amount in fen and the description belong to WeChat Pay's unified order, the merchant-side
 * call that gives the prepay id; nothing in the app makes it, so the request goes without one.
 */
public class WeixinPay {
	private IWXAPI api;
	private String totalFee; // 金额，单位分
	private String body; // 商品描述
	private String orderId;

	public WeixinPay(Activity context, String totalFee, String body, String orderId) {
		this.totalFee = totalFee;
		this.body = body;
		this.orderId = orderId;
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.APP_ID);
	}

	/** 调起微信支付 */
	public void weiXinLaunch() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.packageValue = "Sign=WXPay";
		// The nonce is the MD5 hex of a random number below 10000, so it is always 32 characters.
		req.nonceStr = md5(String.valueOf(new Random().nextInt(10000)));
		// The timestamp is in seconds, e.g. 1462068000, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The order id rides in extData so that the result can be matched to its order.
		req.extData = orderId;
		// 签名: 参数按字段名排序后拼接, 最后加上商户密钥
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&timestamp=" + req.timeStamp + "&key=" + Constants.API_KEY).toUpperCase();
		api.sendReq(req);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff". Each
				// byte gives exactly two lowercase digits, and the signature uppercases them
				// afterwards.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so the checked exceptions are
			// only rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
