/*
 * Builds the two signed order strings that the payment flows submit, both from an OrderInfo.
 * getNewOrderInfo writes a key=value& message sorted by key and signs it with MD5 over the raw
 * values plus the hashed security key. getNewOrderAly writes a string of quoted values and signs
 * it with SHA1withRSA. Both embed the same backend notification address.
 */
package com.drarano.android.setting.pay;

import android.util.Base64;

import com.drarano.util.StaticValue;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * 生成银联、支付宝的下单报文
 */
public class RequestData {

	// 商户配置（由银联、支付宝分配）
	private static final String UPMP_MER_ID = "YOUR_UNIONPAY_MER_ID";
	private static final String UPMP_SECURITY_KEY = "YOUR_UNIONPAY_SECURITY_KEY";
	private static final String ALY_PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String ALY_SELLER = "YOUR_ALIPAY_SELLER";
	private static final String ALY_RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
	// 支付结果后台通知地址
	private static final String NOTIFY_URL = "http://school-api.example/edu/?m=" + StaticValue.PAYBACKNOTICE;

	/**
	 * 银联下单报文（key=value&...，MD5签名）
	 */
	public String getNewOrderInfo(OrderInfo info) {
		// TreeMap iterates its keys in ascending order, so the signed text and the body list the
		// fields in the same sorted order. A HashMap would change the signature input.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("version", "1.0.0");
		map.put("charset", "UTF-8");
		map.put("transType", "01");//消费
		map.put("merId", UPMP_MER_ID);
		map.put("backEndUrl", NOTIFY_URL);
		map.put("orderDescription", info.getOrderDescription());
		map.put("orderTime", info.getOrderTime());
		map.put("orderTimeout", info.getOrderTimeout());
		map.put("orderNumber", info.getOrderNumber());
		map.put("orderAmount", info.getOrderAmount());
		StringBuilder sign = new StringBuilder();
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				// The signed text uses raw values while the body URL-encodes them, so the
				// signature covers the unencoded form.
				sign.append(e.getKey()).append("=").append(e.getValue()).append("&");
				body.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8")).append("&");
			}
			// The signed text ends with the MD5 hex of the security key after the last "&".
			// signMethod and signature go only into the body, outside the signed set.
			sign.append(md5(UPMP_SECURITY_KEY));
			body.append("signMethod=MD5&signature=").append(md5(sign.toString()));
		} catch (Exception e) {
			// If encoding or hashing fails, the body built so far is returned.
			e.printStackTrace();
		}
		return body.toString();
	}

	/**
	 * 支付宝订单串（key="value"&...，RSA签名）
	 */
	public String getNewOrderAly(OrderInfo info) {
		String order = "partner=\"" + ALY_PARTNER + "\""
				+ "&seller_id=\"" + ALY_SELLER + "\""
				+ "&out_trade_no=\"" + info.getOrderNumber() + "\""
				+ "&subject=\"" + info.getOrderDescription() + "\""
				+ "&body=\"" + info.getOrderDescription() + "\""
				+ "&total_fee=\"" + info.getOrderAmount() + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "\""
				+ "&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\"";
		String sign = "";
		try {
			// The private key is Base64 PKCS#8. The signature over the UTF-8 order text is
			// Base64-encoded without line breaks, then URL-encoded before it is quoted into sign.
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(ALY_RSA_PRIVATE, Base64.DEFAULT))));
			signature.update(order.getBytes("UTF-8"));
			sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			// If signing fails, sign stays "" and the returned string ends with an empty sign
			// value.
			e.printStackTrace();
		}
		return order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	/**
	 * Returns the lowercase hex of the digest of the UTF-8 bytes: 16 bytes, two digits each, 32
	 * characters.
	 */
	private static String md5(String s) throws Exception {
		byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
