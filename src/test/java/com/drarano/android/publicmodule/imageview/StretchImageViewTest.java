/*
 * Checks StretchImageView's image matrix after a fixed screen size, layout and bitmap are set. It
 * then sends synthetic taps timed as one single tap and one double tap. The main looper is
 * advanced after each so that any delayed click runs before the click count is read.
 */
package com.drarano.android.publicmodule.imageview;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/** The picture viewer: fitted to the screen, a tap closes (click), a double tap zooms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StretchImageViewTest {

	/**
	 * Copies the nine matrix entries so that they can be read by the Matrix index constants.
	 */
	private static float[] values(StretchImageView v) {
		float[] f = new float[9];
		v.getImageMatrix().getValues(f);
		return f;
	}

	/**
	 * Press and release at (200, 400), 50 ms apart, with t used as both down time and event time.
	 */
	private static void tap(StretchImageView v, long t) {
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 400, 0));
	}

	@Test
	public void fitsTheScreenAndTurnsTapsIntoClicksAndZoom() {
		StretchImageView v = new StretchImageView(RuntimeEnvironment.getApplication());
		final int[] clicks = {0};
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clicks[0]++;
			}
		});
		v.setScreen_W(200);
		v.setScreen_H(200);
		v.layout(0, 0, 400, 800);
		v.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		// 100x50 fitted into 200x200 is scaled by 2 and centered in the 400x800 view.
		float[] f = values(v);
		// The fit scale is min(200/100, 200/50) = min(2, 4) = 2, which makes the picture 200x100.
		assertEquals(2f, f[Matrix.MSCALE_X], 0.01f);
		// Centering gives (400 − 200) / 2 = 100 across and (800 − 100) / 2 = 350 down.
		assertEquals(100f, f[Matrix.MTRANS_X], 0.01f);
		assertEquals(350f, f[Matrix.MTRANS_Y], 0.01f);

		tap(v, 1000);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, clicks[0]);

		// These taps are 100 ms apart, close enough to count as one double tap, which doubles the
		// scale from 2 to 4.
		tap(v, 5000);
		tap(v, 5100);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("a double tap is no click", 1, clicks[0]);
		assertEquals(4f, values(v)[Matrix.MSCALE_X], 0.01f);
	}
}
