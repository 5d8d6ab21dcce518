/*
 * Checks three things. getSplitTime keeps the part before the space, or the whole text if there is
 * no space. getCurrentDate and getCurrentTime joined by a space parse as a date-time within 5 s of
 * now. MsgDate.getTimeInterval is measured across a change of minute.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** Dates shown on the score and notice lists, and the time stamped on sent chat messages. */
public class CurrentDateTest {

	@Test
	public void listsShowTheDatePartOfAServerTime() {
		assertEquals("2014-03-05", CurrentDate.getSplitTime("2014-03-05 10:20:33"));
		assertEquals("2014-03-05", CurrentDate.getSplitTime("2014-03-05"));
	}

	@Test
	public void sentMessagesAreStampedInTheFormatMsgDateParses() throws Exception {
		long now = System.currentTimeMillis();
		String stamp = CurrentDate.getCurrentDate() + " " + CurrentDate.getCurrentTime();
		long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamp).getTime();
		assertTrue(stamp, Math.abs(parsed - now) < 5000);
	}

	@Test
	public void messagesAcrossAMinuteBoundaryAreTheirRealIntervalApart() {
		MsgDate last = new MsgDate();
		last.setMsgDate("2014-03-05 10:00:50");
		MsgDate current = new MsgDate();
		current.setMsgDate("2014-03-05 10:01:10");
		// Going from second 50 to second 10 of the next minute is 20 seconds, so the interval
		// comes from the whole time and not from the seconds field alone.
		assertEquals(20, current.getTimeInterval(last, current));
	}
}
