/*
 * Draws on a PaintView with synthetic strokes and checks getBitmap after drawing, undo, importing
 * a photo and clear. Native graphics mode is set so that the bitmap holds real pixels.
 */
package com.drarano.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

/** The whiteboard: what is drawn, undone, imported and cleared is what getBitmap sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintViewTest {

	private static void stroke(PaintView v, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		// Each stroke is a horizontal line at height y from x 10 to 90, so it passes through x 50,
		// where the pixel checks sample.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, y, 0));
	}

	@Test
	public void drawsUndoesImportsAndClears() {
		PaintView v = new PaintView(RuntimeEnvironment.getApplication());
		v.layout(0, 0, 100, 100);
		// Laying out the 100 by 100 view counts as a size change and leaves an empty canvas.
		assertTrue(v.isSizeChange());
		assertTrue(v.isclean());
		v.setStrokeWidth(6);
		stroke(v, 20);
		v.setColor(Color.GREEN);
		stroke(v, 60);
		assertFalse(v.isclean());
		// The first stroke was drawn before any setColor, so red is the default paint colour.
		assertEquals(Color.RED, v.getBitmap().getPixel(50, 20));
		assertEquals(Color.GREEN, v.getBitmap().getPixel(50, 60));

		v.undo();
		assertEquals(Color.RED, v.getBitmap().getPixel(50, 20));
		// Undo removes only the last stroke; white background shows where it was.
		assertEquals(Color.WHITE, v.getBitmap().getPixel(50, 60));
		v.undo();
		// Undoing both strokes makes the view clean again.
		assertTrue(v.isclean());
		assertEquals(Color.WHITE, v.getBitmap().getPixel(50, 20));

		// an imported 10x20 photo is scaled to fit: 50x100, centred
		Bitmap photo = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		v.setBitmap(photo);
		stroke(v, 20);
		assertFalse(v.isclean());
		// Scaled by 5, the 10 by 20 photo becomes 50 by 100 and spans x 25 to 75, so x 50 is blue
		// while x 10 is still white.
		assertEquals(Color.BLUE, v.getBitmap().getPixel(50, 90));
		assertEquals(Color.WHITE, v.getBitmap().getPixel(10, 90));
		// The stroke drawn after the import keeps the green set earlier.
		assertEquals(Color.GREEN, v.getBitmap().getPixel(50, 20));

		v.clear();
		assertTrue(v.isclean());
		// clear removes the imported photo as well as the strokes.
		assertEquals(Color.WHITE, v.getBitmap().getPixel(50, 90));
		assertEquals(Color.WHITE, v.getBitmap().getPixel(50, 20));
	}
}
