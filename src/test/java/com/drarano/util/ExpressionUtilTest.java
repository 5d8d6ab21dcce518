/*
 * Turns face codes into ImageSpans. convertNormalStringToSpannableString keeps the text unchanged
 * and spans only the bracketed codes it knows, scaled to the given size. convertBitmapToFaceString
 * makes a one-span string whose text is the code at the given index of the list and whose image is
 * the picked bitmap.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.drarano.android.login.EduSunApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Face codes in chat, notice and trend texts become images; other bracketed text stays text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduSunApp.class)
public class ExpressionUtilTest {

	@Test
	public void knownFaceCodesBecomeImagesOfTheGivenSize() {
		SpannableString s = ExpressionUtil.convertNormalStringToSpannableString(RuntimeEnvironment.getApplication(),
				"好[微笑][不是表情]", 40, 40, false);
		assertEquals("好[微笑][不是表情]", s.toString());
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span covers the four characters of [微笑], offsets 1 to 5, after the first character.
		// The unknown bracketed text gets no span.
		assertEquals(1, s.getSpanStart(spans[0]));
		assertEquals(5, s.getSpanEnd(spans[0]));
		assertEquals(40, spans[0].getDrawable().getBounds().width());
	}

	@Test
	public void aPickedFaceIsInsertedAsItsCode() {
		Bitmap face = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		SpannableString s = ExpressionUtil.convertBitmapToFaceString(RuntimeEnvironment.getApplication(), face, 40, 40,
				Arrays.asList("[微笑]", "[大笑]"), 1);
		assertEquals("[大笑]", s.toString());
		assertEquals(1, s.getSpans(0, s.length(), ImageSpan.class).length);
	}
}
