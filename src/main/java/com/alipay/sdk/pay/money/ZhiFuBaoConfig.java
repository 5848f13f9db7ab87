package com.alipay.sdk.pay.money;

import android.util.Base64;

import com.teltetix.helper.APIUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单: the order string LaunchPay hands to PayTask (key="value" pairs joined by &), its RSA
 * signature with the merchant's private key and the sign type that goes after it.
 */
public class ZhiFuBaoConfig {
	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	// 商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	// 商户私钥，pkcs8格式 (Base64)
	public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	/**
	 * 创建订单信息: the order id is the out_trade_no that the payment service sends back to
	 * notify_url once the order is paid.
	 */
	public static String getOrderInfo(String subject, String body, String price, String orderId) {
		// Each value is wrapped in double quotes, as partner="...". The string is signed exactly
		// as built, so any change in field order or quoting changes the signature.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + APIUtils.ALIPAY_NOTIFY + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}

	/**
	 * 对订单信息签名 (SHA1withRSA, Base64). Throws while RSA_PRIVATE is not a real key; LaunchPay
	 * catches that and sends an empty sign.
	 */
	public static String sign(String content) throws Exception {
		// RSA_PRIVATE holds a Base64 PKCS#8 key. Base64.DEFAULT also accepts line breaks inside
		// it.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(privateKey);
		// The bytes are signed as UTF-8, matching the _input_charset the order declares.
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 signature on one line so it can sit inside the order string.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/** 签名方式 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
