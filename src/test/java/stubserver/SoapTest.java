/*
 * Sends an EI1007 user-info request through the app's own EIServiceImpl and WebS.ws to the server
 * WebS is set up for, and checks the decrypted reply. userInfo builds the request header, encrypts
 * it with EIRequest, posts it and parses the answer with EIResponse.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.drarano.android.login.EduSunApp;
import com.drarano.webservice.EIServiceImpl;
import com.drarano.webservice.WebS;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.UIResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ESAI user info call (EI1007) to the running replacement server, read as the app reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduSunApp.class)
public class SoapTest {

	private static MSGHeader userInfo(String uid) {
		MSGHeader header = new MSGHeader();
		header.setBCode("EI1007");
		header.setUId("2001");
		header.setCnxt("<UIReq><BODY><UTP>3</UTP><UID>" + uid + "</UID></BODY></UIReq>");
		EIServiceImpl ei = new EIServiceImpl();
		return ei.EIResponse(WebS.ws(ei.EIRequest(header)));
	}

	@Test
	public void userInfoIsAnsweredThroughTheAppsCipher() {
		MSGHeader answer = userInfo("3002");
		// The header fields are joined with slashes, so one assertion checks the code, ApId, Ack
		// and return code together.
		assertEquals("EI1007/5/2/0", answer.getBCode() + "/" + answer.getApId() + "/" + answer.getAck() + "/" + answer.getRtCode());
		UIResp resp = (UIResp) answer.getResponList().get(0);
		assertEquals("3002/3/刘妈妈/女/13900000002", resp.getUID() + "/" + resp.getUTYPE() + "/" + resp.getUNM() + "/" + resp.getFEX() + "/"
				+ resp.getMBL());
		// An unknown user id gives return code 1.
		assertEquals("1", userInfo("9999").getRtCode());
	}
}
