/*
 * Feeds canned ResponseBean answers to PayHelper.answer together with an EDU request code, and
 * checks the Message it builds: the what code, and obj as either a parsed bean list or an error
 * text. The helper is built on a main-looper Handler, so the test runs under Robolectric. The test
 * only inspects the returned Message and never dispatches it.
 */
package com.drarano.android.setting.pay;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarano.httpclient.ResponseBean;

/** Server answers become the messages PayActivity/PayHisActivity act on: 101 list, 102 order, 103 history, 104 text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayHelperTest {

	private final PayHelper helper = new PayHelper(new Handler(Looper.getMainLooper()));

	@Test
	public void payListNeedsAtLeastOnePackage() {
		// A JSON array with one package yields what 101 and a list of Pay beans. Their getters
		// return the values of the upper-case JSON keys.
		Message msg = helper.answer("EDU10006", new ResponseBean("[{\"BID\":\"b1\",\"NAME\":\"一年\",\"MONEY\":\"100\"}]"));
		assertEquals(101, msg.what);
		PayHelper.Pay pay = ((List<PayHelper.Pay>) msg.obj).get(0);
		assertEquals("b1", pay.getBID());
		assertEquals("100", pay.getMONEY());
		// An empty array does not count as a list result. It falls through to 104, so the screen
		// gets text instead of an empty package list.
		assertEquals(104, helper.answer("EDU10006", new ResponseBean("[]")).what);
		// The body "0" makes ResponseBean carry its network-failure text, and PayHelper passes
		// that text on as obj of a 104.
		Message error = helper.answer("EDU10006", new ResponseBean("0"));
		assertEquals(104, error.what);
		assertEquals("网络异常,与服务器连接失败!", error.obj);
	}

	@Test
	public void historyListsRecordsAndOrderNeedsRetZero() {
		Message his = helper.answer("EDU10010", new ResponseBean("[{\"ID\":\"7\",\"NAME\":\"一年\",\"PRICE\":\"100\",\"PAYDATE\":\"2014-01-01\"}]"));
		assertEquals(103, his.what);
		assertEquals("7", ((List<PayHelper.PayHis>) his.obj).get(0).getID());
		Message none = helper.answer("EDU10010", new ResponseBean("[]"));
		assertEquals(103, none.what);
		assertEquals(0, ((List<?>) none.obj).size());
		assertEquals(102, helper.answer("EDU10007", new ResponseBean("{\"RET\":\"0\"}")).what);
		assertEquals(104, helper.answer("EDU10007", new ResponseBean("{\"RET\":\"1\"}")).what);
	}
}
