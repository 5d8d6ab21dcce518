package com.drarano.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;

/** A page of the face panel: cell i of page p is face p*FACE_NUM+i, blank past the last face, the last cell deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduSunApp.class)
public class FaceAdapterTest {

	@Test
	public void pagesHoldTheirFacesThenBlanksThenTheDeleteKey() {
		FaceAdapter first = new FaceAdapter(RuntimeEnvironment.getApplication(), 0);
		FaceAdapter second = new FaceAdapter(RuntimeEnvironment.getApplication(), 1);
		assertEquals(EduSunApp.FACE_NUM + 1, first.getCount());
		assertEquals(R.drawable.f001, first.getItem(0));
		assertEquals(R.drawable.f020, first.getItem(EduSunApp.FACE_NUM - 1));
		assertNull(first.getItem(EduSunApp.FACE_NUM));
		assertEquals(R.drawable.f021, second.getItem(0));
		assertEquals(R.drawable.f032, second.getItem(11));
		assertNull(second.getItem(12));
	}
}
