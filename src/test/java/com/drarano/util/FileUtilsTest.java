/*
 * Checks getFileSize, which shows bytes below 1024 and otherwise KB or MB with one decimal. Also
 * checks getFileFormat and getFileName, which take the text after the last dot and after the last
 * slash.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** File sizes and types shown on file and video messages. */
public class FileUtilsTest {

	@Test
	public void sizesAreShownInTheLargestFittingUnit() {
		assertEquals("512B", FileUtils.getFileSize(512L));
		// 1536 / 1024 = 1.5, so the size shows as 1.5KB.
		assertEquals("1.5KB", FileUtils.getFileSize(1536L));
		assertEquals("2.0MB", FileUtils.getFileSize(2L * 1024 * 1024));
	}

	@Test
	public void formatIsTheTextAfterTheLastDot() {
		assertEquals("mp4", FileUtils.getFileFormat("a.b.mp4"));
		// A name with no dot gives an empty format.
		assertEquals("", FileUtils.getFileFormat("README"));
		assertEquals("z.jpg", FileUtils.getFileName("/x/y/z.jpg"));
	}
}
