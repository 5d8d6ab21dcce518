/*
 * Fills SendObjectParam through its setters, after which setParams copies the fields into a map of
 * ten upper-case keys, with "" for any key left unset. After a setter changes a value, setParams
 * is called again and the map then holds the new value.
 */
package com.drarano.model;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** EDU3003 gets every key, unset ones as "", and setParams rebuilds the map from the current values. */
public class SendObjectParamTest {

	@Test
	public void setParamsMapsEveryFieldAndRebuildsAfterAChange() {
		SendObjectParam param = new SendObjectParam();
		param.setStype("2");
		param.setTitle("t");
		param.setContent("text");
		param.setClid("1,2");
		// setSing supplies the SIGN key.
		param.setSing("0");
		param.setLevel("1");
		param.setParams();
		Map<String, String> map = param.getParams();
		assertEquals(10, map.size());
		assertEquals("2", map.get("STYPE"));
		assertEquals("t", map.get("TITLE"));
		assertEquals("1,2", map.get("CLID"));
		assertEquals("0", map.get("SIGN"));
		assertEquals("1", map.get("LEVEL"));
		assertEquals("", map.get("UID"));
		assertEquals("", map.get("SUBID"));
		param.setContent("{\"text\":\"text\"}");
		param.setParams();
		assertEquals("{\"text\":\"text\"}", param.getParams().get("CONTENT"));
	}
}
