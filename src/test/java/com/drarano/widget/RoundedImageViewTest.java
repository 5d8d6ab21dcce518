/*
 * Draws a RoundedImageView that holds a plain blue bitmap into an offscreen 100 by 100 bitmap,
 * using native graphics, and samples pixels to check the corner cut.
 */
package com.drarano.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

/** The head image is cut to rounded corners: corners stay transparent, the middle shows the image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageViewTest {

	@Test
	public void cornersAreCutAway() {
		Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		RoundedImageView v = new RoundedImageView(RuntimeEnvironment.getApplication());
		// FIT_XY stretches the 10 by 10 image over the whole view, so any pixel that is not blue
		// comes from the rounding.
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setImageBitmap(photo);
		v.setCornerRadius(30);
		v.layout(0, 0, 100, 100);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(out));
		// With radius 30, pixel (1,1) lies outside the corner arc and stays transparent, while
		// (50,1), on the top edge between the corners, is still blue.
		assertEquals(Color.TRANSPARENT, out.getPixel(1, 1));
		assertEquals(Color.BLUE, out.getPixel(50, 50));
		assertEquals(Color.BLUE, out.getPixel(50, 1));
	}
}
