/*
 * Checks that JSON replies reach the bean classes through ResponseBean and JsonUtil: an object
 * reply with nested role rows, a top-level array with empty and filled inner lists, and malformed
 * or mismatched input. Each test builds its input inline, so the tests share no state.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarano.httpclient.ResponseBean;
import com.drarano.xml.bean.LOGIN;
import com.drarano.xml.bean.TD;

import java.util.List;

import org.junit.Test;

/** The HTTP replies as ResponseBean maps them onto the beans, field by field. */
public class JsonUtilTest {

	@Test
	public void loginReplyFillsTheFieldsOfItsInnerRoleRows() {
		LOGIN login = new ResponseBean("{\"RET\":0,\"USERS\":[{\"UID\":\"1001\",\"SCHID\":\"s1\",\"IMSP\":5222}]}")
				.resolveToObject(LOGIN.class);
		// RET arrives as the JSON number 0 but reads back as the string "0", so numbers are
		// accepted into String fields; IMSP below shows the same.
		assertEquals("0", login.getRET());
		LOGIN.USERS user = login.getUSERS().get(0);
		assertEquals("1001", user.getUID());
		assertEquals("s1", user.getSCHID());
		assertEquals("5222", user.getIMSP());
	}

	@Test
	public void trendListKeepsEmptyListsAndPraiseNames() {
		List<TD> list = ResponseBean.resolveToList("[{\"DTID\":\"7\",\"COMLS\":[],"
				+ "\"ZANLS\":[{\"userId\":\"1001\",\"name\":\"张老师\"}]}]", TD.class);
		assertEquals(1, list.size());
		assertEquals("7", list.get(0).getDTID());
		// An empty JSON array comes back as an empty list, not as null.
		assertTrue(list.get(0).getCOMLS().isEmpty());
		assertEquals("张老师", list.get(0).getZANLS().get(0).getName());
	}

	@Test
	public void unreadableJsonGivesNull() {
		assertNull(JsonUtil.parseToObject("{\"RET\":", LOGIN.class));
		// A JSON object where a list is asked for also gives null, not an empty list.
		assertNull(JsonUtil.parseToList("{\"RET\":\"0\"}", TD.class));
	}
}
