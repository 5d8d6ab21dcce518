/*
 * Drives ImageLoader and ImageLoaderView against a JDK HttpServer that serves a PNG from the app's
 * drawables at one path and 404 everywhere else, counting each request in hits. Results reach the
 * view only after the main looper runs, so the tests sleep and idle it before reading the view.
 * The hit count tells a network fetch apart from a memory or file cache hit. Native graphics mode
 * lets the bitmap decode with its real pixel size.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.imageview.StretchImageView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Head photos and chat pictures: memory cache, then file cache, then the network, else the default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduSunApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	private HttpServer server;
	/**
	 * Atomic because requests are counted on the server's threads and read on the test thread.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * photo is the path that is served; missing is answered with 404.
	 */
	private String photo, missing;

	@Before
	public void serve() throws Exception {
		// The PNG is read from the source tree, so the tests need the module directory as their
		// working directory.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/head_stu.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			boolean found = ex.getRequestURI().getPath().equals("/head.png");
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		photo = base + "/head.png";
		missing = base + "/gone_515_515";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ImageView view() {
		return new ImageView(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the loader has shown something or 5 s have passed. */
	private void settle(ImageView v, Drawable before) throws InterruptedException {
		// Stops as soon as the drawable differs from the one passed in; 250 rounds of 20 ms make
		// the 5 s.
		for (int i = 0; i < 250 && v.getDrawable() == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void photoIsDownloadedOnceThenServedFromMemoryAndDisk() throws Exception {
		// The same number given here is passed to FileCache below to locate the cached file.
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), 6);
		ImageView first = view();
		loader.DisplayImage(photo, null, first);
		settle(first, null);
		// The bitmap keeps the served PNG's width of 48.
		assertEquals(48, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(1, hits.get());
		// The download is also written to the file cache under the URL plus .jpg.
		assertTrue(new FileCache(RuntimeEnvironment.getApplication(), 6).getFile(photo + ".jpg").exists());

		ImageView second = view();
		loader.DisplayImage(photo, null, second);
		assertNotNull("memory hit is shown at once", second.getDrawable());

		// A new loader has an empty memory cache, so this load comes from the file written above
		// and hits stays at 1.
		ImageLoader fresh = new ImageLoader(RuntimeEnvironment.getApplication(), 6);
		ImageView third = view();
		// This overload takes no default image.
		fresh.DisplayImage(photo, third);
		settle(third, null);
		assertTrue(third.getDrawable() instanceof BitmapDrawable);
		assertEquals("file cache hit", 1, hits.get());
		// Both loaders clear their caches so the cached file does not carry over into other tests.
		loader.clearCache();
		fresh.clearCache();
	}

	@Test
	public void failedLoadKeepsTheDefaultAndARowResetToItsDefaultKeepsIt() throws Exception {
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), 2);
		ImageView picture = view();
		// The default drawable is set at once, before the network load begins.
		loader.DisplayImage(missing, R.drawable.chat_image_default_round, picture);
		Drawable placeholder = picture.getDrawable();
		assertNotNull(placeholder);
		// Waits for the server to see the request, then gives the failure time to reach the main
		// looper.
		for (int i = 0; i < 250 && hits.get() == 0; i++) Thread.sleep(20);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(placeholder, picture.getDrawable());
		// A 404 writes no cache file.
		assertFalse(new FileCache(RuntimeEnvironment.getApplication(), 2).getFile(missing + ".jpg").exists());

		ImageView head = view();
		loader.DisplayImage(photo, null, head);
		// setDefaultImage is called right after a load starts, as when a list row is reused. The
		// assertion below shows that the finished load does not replace it.
		loader.setDefaultImage(head, 2);
		Drawable teacher = head.getDrawable();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(teacher, head.getDrawable());
		loader.clearCache();
	}

	@Test
	public void pagerLoaderGoesOnLoadingAfterSetRunTrue() throws Exception {
		// ImageLoaderView is run with external storage marked as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageLoaderView loader = new ImageLoaderView(RuntimeEnvironment.getApplication());
		// The first load fails with 404. The query strings keep the two URLs distinct, so the
		// second load is not a cache hit.
		loader.DisplayImage(missing + "?a", 900, new StretchImageView(RuntimeEnvironment.getApplication()), new ProgressBar(RuntimeEnvironment.getApplication()), 1);
		for (int i = 0; i < 250 && hits.get() == 0; i++) Thread.sleep(20);
		// setRun(true) after the first request lets the loader go on to the next load, and two
		// hits show that the second URL was fetched.
		loader.setRun(true);
		loader.DisplayImage(missing + "?b", 901, new StretchImageView(RuntimeEnvironment.getApplication()), new ProgressBar(RuntimeEnvironment.getApplication()), 1);
		for (int i = 0; i < 250 && hits.get() < 2; i++) Thread.sleep(20);
		assertEquals(2, hits.get());
		loader.clearCache();
	}
}
