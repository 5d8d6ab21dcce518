/*
 * Writes three user updates through the FileCacheUtil singleton and reads the user list back from
 * the card file. Records are keyed by user ID. A second update for an ID replaces that record in
 * place, other IDs keep their records and their order, and the password field is stored empty.
 */
package com.drarano.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.os.Environment;

import java.util.List;

/** The users' records in alldata.txt on the storage card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheUtilTest {

	@Test
	public void aUserUpdateReplacesOnlyItsOwnRecordAndNoPasswordIsWritten() {
		// Marks external storage as mounted so that the cache writes to the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// this test's storage card, not the one an earlier test's FileOperater was made with
		ReflectionHelpers.setStaticField(FileCacheUtil.class, "operater", null);
		FileCacheUtil util = FileCacheUtil.getInstance(RuntimeEnvironment.getApplication());
		// The two IDs share a suffix, so getting a list of two shows that records are matched on
		// the whole ID.
		util.updateAlldata("12001", "123456", "1");
		util.updateAlldata("2001", "123456", "1");
		// The same ID again with "0" in the last field replaces its record instead of adding one.
		// The count therefore stays at two and this ID stays second.
		util.updateAlldata("2001", "123456", "0");
		List<String[]> users = util.getUserList();
		assertEquals(2, users.size());
		assertArrayEquals(new String[] {"12001", "", "1"}, users.get(0));
		assertArrayEquals(new String[] {"2001", "", "0"}, users.get(1));
	}
}
