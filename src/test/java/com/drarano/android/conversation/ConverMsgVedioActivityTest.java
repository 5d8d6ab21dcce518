/*
 * A single Robolectric test drives the recording screen through its record button, the preview
 * screen it starts for a result, and the result the screen finally hands back to its caller.
 */
package com.drarano.android.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;

/** Without a camera the screen opens and says so; a recording goes to the flag-1 preview, whose send comes back as result 10 "videoPath". */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduSunApp.class)
public class ConverMsgVedioActivityTest {

	@Test
	public void recordsThroughThePreviewAndReturnsResult10() {
		ConverMsgVedioActivity a = Robolectric.buildActivity(ConverMsgVedioActivity.class).setup().get();
		a.findViewById(R.id.btn_video_record).performClick();
		assertEquals("无法打开摄像头！", ShadowToast.getTextOfLatestToast());

		// Calling surfaceCreated directly with no holder is what lets the following taps record
		// instead of showing the toast.
		a.surfaceCreated(null);
		a.findViewById(R.id.btn_video_record).performClick();
		// After this second tap the preview has been started for a result, carrying flag 1 and the
		// recording's path.
		a.findViewById(R.id.btn_video_record).performClick();
		Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PlayVideoActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("flag", 0));
		String path = preview.getStringExtra("videoPath");
		assertTrue(path.endsWith(".mp4"));

		// The preview's answer is delivered by hand as RESULT_OK with the same path, which makes
		// the screen finish and pass the path on.
		shadowOf(a).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("videoPath", path));
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals(path, shadowOf(a).getResultIntent().getStringExtra("videoPath"));
	}
}
