/*
 * Checks EIServiceImpl without a network. EIRequest turns a MSGHeader into an EIRQ string whose
 * Cnxt is encrypted, and EIResponse turns an EIRS string back into a header whose response list
 * holds the parsed body bean. A separate javax.crypto cipher, built in serverCipher, plays the
 * server's side, so both directions are checked against a second implementation as well as against
 * Base64DES.
 */
package com.drarano.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarano.util.Base64DES;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.UIResp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.axis.encoding.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ESAI user-info call (EI1007): the request string the client sends and the reply it reads. */
@RunWith(RobolectricTestRunner.class)
public class EIServiceImplTest {

	/** DES/ECB/PKCS5Padding with the code's empty key padded to eight zero bytes, as the server does it. */
	private static String serverCipher(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(new byte[8], "DES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			// Encrypting returns the Base64 text of the cipher bytes; decrypting reverses both
			// steps and reads the plain text as UTF-8.
			return new String(Base64.encode(cipher.doFinal(text.getBytes("UTF-8"))));
		}
		return new String(cipher.doFinal(Base64.decode(text)), "UTF-8");
	}

	@Test
	public void userInfoRequestAndReplyGoThroughTheSameCipher() throws Exception {
		String plain = "<UIReq><BODY><UTP>3</UTP><UID>1001</UID></BODY></UIReq>";
		MSGHeader header = new MSGHeader();
		header.setBCode("EI1007");
		header.setUId("2001");
		header.setCnxt(plain);
		// The pattern fixes the fields and their order: ApId 5, Ack 1, and SqId as fourteen
		// digits, a 5 and six more digits. Group 1 captures the encrypted Cnxt, which cannot
		// contain a '<'.
		Matcher m = Pattern.compile("<EIRQ><BCode>EI1007</BCode><ApId>5</ApId><UId>2001</UId><Ack>1</Ack>"
				+ "<SqId>\\d{14}5\\d{6}</SqId><Cnxt>([^<]+)</Cnxt></EIRQ>").matcher(new EIServiceImpl().EIRequest(header));
		assertTrue(m.matches());
		// The Cnxt must decrypt to the original XML both with the server-side cipher and with the
		// app's own Base64DES.
		assertEquals(plain, serverCipher(Cipher.DECRYPT_MODE, m.group(1)));
		assertEquals(plain, Base64DES.getDeclassification(m.group(1)));

		// The reply's Cnxt is encrypted by the server-side cipher, so EIResponse must decrypt it
		// before it parses the body into a UIResp.
		String reply = "<EIRS><BCode>EI1007</BCode><ApId>5</ApId><UId>2001</UId><Ack>2</Ack><SqId>1</SqId>"
				+ "<RtCode>0</RtCode><RtMsg>成功</RtMsg><Cnxt>"
				+ serverCipher(Cipher.ENCRYPT_MODE, "<UIResp><BODY><UID>1001</UID><UNM>张三</UNM><FEX>男</FEX></BODY></UIResp>")
				+ "</Cnxt></EIRS>";
		MSGHeader answer = new EIServiceImpl().EIResponse(reply);
		assertEquals("2", answer.getAck());
		assertEquals("0", answer.getRtCode());
		// The parsed body is the first element of the response list, cast here to UIResp.
		UIResp resp = (UIResp) answer.getResponList().get(0);
		assertEquals("1001", resp.getUID());
		assertEquals("张三", resp.getUNM());
		assertEquals("男", resp.getFEX());
	}
}
