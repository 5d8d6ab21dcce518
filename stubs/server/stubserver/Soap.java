package stubserver;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SOAP part of the replacement server (POST /services/ESAI, SOAP 1.1): the request string
 * (EIRQ) comes escaped in the ESAI element and the reply string (EIRS) goes back in ESAIReturn.
 * Each string's Cnxt goes through the app's transform (com.drarano.util.Base64DES: DES/ECB/
 * PKCS5Padding under its empty key padded to eight zero bytes, then Base64). The app asks only for
 * EI1007 (user info); any other code is answered with RtCode 1.
 */
public class Soap {
	private static final String NS = "http://ws.example/services/ESAI";

	public static String answer(Store store, String requestBody) {
		String rq = unescape(tag(requestBody, "ESAI"));
		String code = tag(rq, "BCode"), rtCode = "1", rtMsg = "不支持的业务", cnxt = "";
		try {
			String plain = cipher(Cipher.DECRYPT_MODE, tag(rq, "Cnxt"));
			if ("EI1007".equals(code)) {
				Store.User u = store.user(tag(plain, "UID"));
				if (u == null) {
					rtMsg = "用户不存在";
				} else {
					rtCode = "0";
					rtMsg = "成功";
					cnxt = cipher(Cipher.ENCRYPT_MODE, "<UIResp><BODY><UID>" + u.uid + "</UID><UTYPE>" + u.type + "</UTYPE><UIMG>"
							+ u.photo + "</UIMG><UNM>" + u.name + "</UNM><FEX>" + ("2".equals(u.sex) ? "女" : "男") + "</FEX><BIR>"
							+ u.birthday + "</BIR><MBL>" + u.mobile + "</MBL><EML>" + u.email + "</EML><SIGN>" + u.sign
							+ "</SIGN></BODY></UIResp>");
				}
			}
		} catch (Exception e) {
			rtMsg = "报文错误";
		}
		String rs = "<EIRS><BCode>" + code + "</BCode><ApId>5</ApId><UId>" + tag(rq, "UId") + "</UId><Ack>2</Ack><SqId>"
				+ tag(rq, "SqId") + "</SqId><RtCode>" + rtCode + "</RtCode><RtMsg>" + rtMsg + "</RtMsg><Cnxt>" + cnxt + "</Cnxt></EIRS>";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ESAIResponse xmlns=\"" + NS + "\"><ESAIReturn>" + Xmpp.esc(rs) + "</ESAIReturn></ESAIResponse>"
				+ "</soap:Body></soap:Envelope>";
	}

	/** The text of the first element of that name without attributes, or "". */
	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1) : "";
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static String cipher(int mode, String text) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(new byte[8], "DES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
		}
		return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
	}
}
