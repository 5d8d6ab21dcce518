/*
 * Posts parameter maps to HttpCon.GetJson with an EDU code and wraps each reply in ResponseBean,
 * so the test needs a reachable server. A good login gives an empty errorMsg and RET 0, and a
 * wrong password gives RET 1. A missing parameter, an unknown code and a lost network each leave a
 * different errorMsg. The network case comes last because it clears the active network for the
 * rest of the test.
 */
package com.drarano.httpclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.drarano.android.login.EduSunApp;
import com.drarano.util.AllUtill;
import com.drarano.xml.bean.LOGIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The EDU API's answers as the app takes them (against the replacement server): JSON on retCode 0, else ResponseBean's errors "0", "1", "2". */
@RunWith(RobolectricTestRunner.class)
public class HttpConTest {

	@Test
	public void answersAndNetworkErrors() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("LONA", "teacher1");
		// The password is sent as Base64 of its bytes, as at login.
		p.put("PWD", AllUtill.base64Encode("123456"));
		ResponseBean bean = new ResponseBean(HttpCon.GetJson(p, "EDU10011"));
		assertEquals("", bean.errorMsg);
		assertEquals("0", bean.resolveToObject(LOGIN.class).getRET());
		p.put("PWD", AllUtill.base64Encode("1234567"));
		assertEquals("1", new ResponseBean(HttpCon.GetJson(p, "EDU10011")).resolveToObject(LOGIN.class).getRET());
		p.remove("PWD");
		// Without PWD the server rejects the parameters instead of answering with a RET.
		assertEquals("参数可能有误", new ResponseBean(HttpCon.GetJson(p, "EDU10011")).errorMsg);
		assertEquals("与服务器连接失败", new ResponseBean(HttpCon.GetJson(p, "EDU0")).errorMsg);
		// With no active network the bean carries the offline error text, not the
		// connection-failure text of the unknown code.
		shadowOf((ConnectivityManager) EduSunApp.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("网络异常,与服务器连接失败!", new ResponseBean(HttpCon.GetJson(p, "EDU10011")).errorMsg);
	}
}
