/*
 * Checks the chat media's file rules against the local file server under Robolectric: upload posts
 * a hand-built multipart body and returns the reply, read drains any stream into bytes, and get
 * fetches a URL with both. One test uploads a 300x200 PNG and checks the two upload forms,
 * thumbnails, extensionless reads and a byte-range reply. Two tests go through resumeHalfSaved,
 * which leaves half a file on disk and lets FileLoadService finish it. The last test takes the
 * connection down, picks a file, and resends it from the failure icon once the app is online
 * again.
 */
package com.drarano.android.conversation;

import static com.drarano.android.conversation.ChatMediaTest.last;
import static com.drarano.android.conversation.ChatMediaTest.lastRow;
import static com.drarano.android.conversation.ChatMediaTest.open;
import static com.drarano.android.conversation.ChatMediaTest.plus;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.file.FileLoad;
import com.drarano.android.file.FileLoadService;
import com.drarano.android.login.MainActivity;
import com.drarano.servicesImpl.XmppService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The rules the chat's media rest on: the file server's forms, a resumed download, a failed upload's resend. */
@RunWith(RobolectricTestRunner.class)
public class ChatFileRulesTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own Phone, closed in
	 * end.
	 */
	private final Phone phone = new Phone();

	@Before
	public void before() {
		ChatMediaTest.host();
	}

	@After
	public void end() {
		phone.close();
		ChatMediaTest.ended();
	}

	/** Posts data as the multipart file part "name" to path; the reply's body. */
	static String upload(String path, String name, byte[] data) throws Exception {
		// No port is given, so HTTP's default 80 is used; the URL checks below accept the reply
		// with or without ":80".
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
		con.setDoOutput(true);
		// The boundary XyZ must match the "--XyZ" delimiters written below; the closing one adds a
		// trailing "--".
		con.setRequestProperty("Content-Type", "multipart/form-data;boundary=XyZ");
		OutputStream out = con.getOutputStream();
		// The part is always named "file"; the name argument only fills filename, whose extension
		// the assertions below expect back in the served URL.
		out.write(("--XyZ\r\nContent-Disposition:form-data;name=\"file\";filename=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		out.close();
		// HttpURLConnection's getInputStream throws on an error status, so a failed upload fails
		// the test instead of returning an error body.
		return new String(read(con.getInputStream()), "UTF-8");
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read returns -1 at end of stream, which ends the loop; each pass appends only the n
		// bytes actually read.
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		// The stream is closed here, so callers hand in a fresh stream and do not use it
		// afterwards.
		in.close();
		return out.toByteArray();
	}

	static byte[] get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	@Test
	public void uploadRepliesAndTheFormsFilesAreServedIn() throws Exception {
		// 300x200 keeps a 3:2 ratio, so a thumbnail 100 wide is 200*100/300 = 66.67 high,
		// truncated to the 66 asserted below.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// UploadServlet (the chat's MultiPartUploader) answers JSON, UploadExtension (FileProcess) the plain URL
		String url = new JSONObject(upload("/upload/UploadServlet", "p.png", png.toByteArray())).getString("url");
		// \w+ accepts any word-character name, so only the host, path and .png extension are
		// pinned down.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1(:80)?/upload/files/\\w+\\.png"));
		String plain = upload("/upload/UploadExtension", "q.png", png.toByteArray());
		assertTrue(plain, plain.matches("http://127\\.0\\.0\\.1(:80)?/upload/files/\\w+\\.png"));
		// the query part is not the name; "_W_W", "_WXW", ".jpg" added or the extension dropped: a thumbnail within W
		assertArrayEquals(png.toByteArray(), get(url + "?t=1"));
		// Four spellings of the same thumbnail: plain suffix, suffix plus .jpg, an X separator,
		// and the suffix on the name without its extension; each must decode as a 100x66 image.
		for (String thumb : Arrays.asList(url + "_100_100", url + "_100_100.jpg", url + "_100X100", url.replace(".png", "") + "_100_100")) {
			java.awt.image.BufferedImage small = ImageIO.read(new ByteArrayInputStream(get(thumb)));
			assertEquals(thumb, 100, small.getWidth());
			assertEquals(thumb, 66, small.getHeight());
		}
		// the voice's reader drops the extension
		assertArrayEquals(png.toByteArray(), get(url.replace(".png", "")));
		// a range: 206 with that part
		HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
		// "bytes=10-" asks for everything from offset 10 to the end.
		part.setRequestProperty("Range", "bytes=10-");
		assertEquals(206, part.getResponseCode());
		// The Content-Range end is inclusive: for a PNG of N bytes it reads "bytes 10-(N-1)/N",
		// and the body holds N-10 bytes.
		assertEquals("bytes 10-" + (png.size() - 1) + "/" + png.size(), part.getHeaderField("Content-Range"));
		assertEquals(png.size() - 10, read(part.getInputStream()).length);
	}

	@Test
	public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
		byte[] data = new byte[4000];
		// (byte) i wraps every 256, so the bytes repeat 0..255 and a chunk written at the wrong
		// offset shows up as a mismatch.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		// SAVE_PATH is read by reflection and concatenated with no separator added, so the file
		// lands in its text folder only if SAVE_PATH ends with one.
		File file = new File(ReflectionHelpers.getStaticField(FileLoadService.class, "SAVE_PATH") + "text/half.txt");
		List<Long> progress = resumeHalfSaved(file, data, 4000);
		assertArrayEquals(data, read(new java.io.FileInputStream(file)));
		// With 2000 of 4000 bytes already on disk, each progress broadcast must report more than
		// 50 and at most 100.
		for (long p : progress) assertTrue("progress " + p, p > 50 && p <= 100);
	}

	@Test
	public void aPausedDownloadOfUnknownSizeGivesTheWholeFile() throws Exception {
		byte[] data = new byte[4000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		File file = new File(ReflectionHelpers.getStaticField(FileLoadService.class, "SAVE_PATH") + "text/nosize.txt");
		// the message gave no size: the whole file comes again
		resumeHalfSaved(file, data, 0);
		assertArrayEquals(data, read(new java.io.FileInputStream(file)));
	}

	/**
	 * Uploads data under the file's name, saves its first half in the file as a paused download
	 * leaves it ("comp" 2000), resumes it with the given size and returns the progress broadcasts
	 * once the last one reaches 100.
	 */
	private List<Long> resumeHalfSaved(File file, byte[] data, long size) throws Exception {
		MainActivity main = phone.login("parent1");
		// The uploaded name is the local file's, so half.txt and nosize.txt each get their own
		// server copy.
		String url = new JSONObject(upload("/upload/UploadServlet", file.getName(), data)).getString("url");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data, 0, 2000);
		out.close();
		final List<Long> progress = new ArrayList<Long>();
		// Registered before downloadFile, so no progress broadcast is missed; each broadcast
		// records its "length" extra, or -1 when it has none.
		main.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				progress.add(i.getLongExtra("length", -1));
			}
		}, new IntentFilter("file.download.prg"));
		FileLoad.downloadFile(main, url, file.getName(), size, "resume" + size);
		// The request just queued is the last entry in urlList; setting "comp" to 2000 there marks
		// those bytes as done, and it must happen before the loader starts below.
		FileLoadService.urlList.get(FileLoadService.urlList.size() - 1).put("comp", 2000L);
		new ChatMediaTest().loaderOf(phone);
		// Returns only once the latest broadcast reaches 100, so callers can read the finished
		// file right away.
		phone.waitFor("downloaded", new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isEmpty() && progress.get(progress.size() - 1) >= 100;
			}
		});
		return progress;
	}

	@Test
	public void aFileThatFailedToUploadIsResent() throws Exception {
		MainActivity main = phone.login("teacher1");
		final ConversationActivity chat = open(main, "张小明");
		File doc = new File(Environment.getExternalStorageDirectory(), "Download/late.txt");
		doc.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(doc);
		out.write("迟到的文件".getBytes("UTF-8"));
		out.close();
		// The admin hook on port 8090 drops uid 2001's connection on the server side; the wait
		// below makes sure the app has seen the drop before the file is picked.
		new URL("http://127.0.0.1:8090/admin/drop?uid=2001").openStream().close();
		phone.waitFor("dropped", new Callable<Boolean>() {
			public Boolean call() {
				return !XmppService.getConnection().isConnected();
			}
		});
		// the file explorer's answer
		plus(chat, 5);
		// Hands the picked path back, with result code 1, as the result of the activity that
		// plus(chat, 5) started.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("path", doc.getPath()));
		// Sent while offline, the file fails at once: a toast appears, the row's send status is 1,
		// and its fail icon is visible.
		assertEquals("已与服务器中断连接", ShadowToast.getTextOfLatestToast());
		assertEquals(1, last(chat).getSendStatus());
		assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chat_item_iv_fail).getVisibility());
		// The resend is tried only after the connection is back and authenticated; an earlier tap
		// would run into the same offline failure.
		phone.waitFor("online again", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated();
			}
		});
		// Tapping the fail icon opens an action sheet that asks for confirmation; tapping its
		// content item confirms the resend.
		lastRow(chat).findViewById(R.id.chat_item_iv_fail).performClick();
		assertEquals("文件发送失败，恢复发送该文件?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_content).performClick();
		// Send status 0 marks the row as sent, which the file status text then confirms.
		phone.waitFor("resent", new Callable<Boolean>() {
			public Boolean call() {
				return last(chat).getSendStatus() == 0;
			}
		});
		assertEquals("发送成功", ChatMediaTest.shown(chat, R.id.chat_item_tv_file_status));
	}
}
