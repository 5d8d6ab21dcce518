package com.drarano.android.publicmodule.gifview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.graphics.Bitmap;

/** The decoder behind GifView: which files count as GIF, and the frames it plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifHelperTest {

	/** 2x2, colours red green blue white; frame 1 = all four (50 ms), frame 2 = only the last pixel green, rest transparent. */
	private static final String GIF = "47494638396102000200810000ff000000ff000000ffffffff21f90404050000002c00000000"
			+ "020002000002034434050021f90401000003002c0000000002000200000203dc1605003b";

	private static ByteArrayInputStream in(String hex) {
		byte[] b = new BigInteger("1" + hex, 16).toByteArray();
		return new ByteArrayInputStream(b, 1, b.length - 1);
	}

	@Test
	public void onlyGifHeadersCountAsGif() {
		assertTrue(new GifHelper().isGif(in(GIF)));
		assertTrue(new GifHelper().isGif(in("474946383761")));
		assertFalse(new GifHelper().isGif(in("ffd8ffe000104a464946")));
		assertFalse(new GifHelper().isGif(in("89504e470d0a1a0a")));
		assertFalse(new GifHelper().isGif(in("474946")));
		assertNotEquals(0, new GifHelper().read(in("ffd8ffe000104a464946")));
	}

	@Test
	public void framesAreWholeCanvasesWithTransparencyAndDelays() {
		GifHelper helper = new GifHelper();
		assertEquals(0, helper.read(in(GIF)));
		GifHelper.GifFrame[] frames = helper.getFrames();
		assertEquals(2, frames.length);
		assertEquals(50, frames[0].delay);
		assertEquals(0, frames[1].delay);
		Bitmap first = frames[0].image, second = frames[1].image;
		assertEquals(0xffff0000, first.getPixel(0, 0));
		assertEquals(0xffffffff, first.getPixel(1, 1));
		// Transparent pixels of frame 2 keep frame 1's colours; its last pixel is green.
		assertEquals(0xffff0000, second.getPixel(0, 0));
		assertEquals(0xff0000ff, second.getPixel(0, 1));
		assertEquals(0xff00ff00, second.getPixel(1, 1));
	}
}
