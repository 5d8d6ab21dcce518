package com.drarano.widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.graphics.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzDbgTest {
	@Test
	public void t() {
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		RectF r = new RectF(0,0,100,100);
		int n = c.saveLayer(r, null);
		c.drawColor(Color.BLUE);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawRoundRect(r, 30, 30, p);
		c.restoreToCount(n);
		System.out.println("DBG " + Integer.toHexString(out.getPixel(1,1)) + " " + Integer.toHexString(out.getPixel(50,50)));
	}
}
