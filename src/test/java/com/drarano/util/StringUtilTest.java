package com.drarano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.drarano.android.R;

public class StringUtilTest {

	/** A chat message of only spaces counts as empty and is not sent. */
	@Test
	public void blankTextIsEmpty() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty("  "));
		assertFalse(StringUtil.isEmpty(" a"));
	}

	/** The chat background "b2" is drawable chat_bg2; an unknown one gives 0 and is reset. */
	@Test
	public void chatBackgroundsAreFoundByName() {
		assertEquals(R.drawable.chat_bg2, StringUtil.getResourceId("chat_bg2"));
		assertEquals(0, StringUtil.getResourceId("chat_bg99"));
	}
}
