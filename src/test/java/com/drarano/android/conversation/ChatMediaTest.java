/*
 * Robolectric tests that drive the chat screen through sending each media kind: camera, gallery
 * and whiteboard pictures, a group picture, voice, files, a location and video. Each test sends
 * from one account, logs the second account in on the same Phone, and checks that the message
 * arrives and opens or plays. Static helpers find list rows, tap plus-panel cells, build the
 * activities a screen started for its result, and hand their results back. Call order matters:
 * child only peeks at the started-for-result intent, and back later consumes it. The static loader
 * field holds the file service from one test until end destroys it.
 */
package com.drarano.android.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.adapter.ChatMsgAdapter;
import com.drarano.android.MediaProvider;
import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.file.FileLoadService;
import com.drarano.android.login.MainActivity;
import com.drarano.android.main.safe.MapLoc;
import com.drarano.util.VoiceProcess;
import com.drarano.xml.bean.ChatInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The chat's media from the plus panel and the voice button, teacher1 to parent1, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
	/**
	 * One Phone per test instance; both accounts of a test log in on it, one after the other.
	 */
	private final Phone phone = new Phone();

	/**
	 * Closes the phone first, then destroys any file service the test built, so the next test
	 * starts with loader null.
	 */
	@After
	public void end() {
		phone.close();
		ended();
	}

	/** The app's process ends: its file service with it. */
	static void ended() {
		// Destroying the controller runs the service's onDestroy; the null check covers tests that
		// never started a download.
		if (loader != null) loader.destroy();
		loader = null;
	}

	@Before
	public void before() {
		// Runs before every test, so media and storage are registered afresh each time.
		host();
	}

	/** The phone's media and storage as the host gives them. */
	static void host() {
		// Done before any login, so the app sees these media and storage stats from its first
		// query.
		MediaProvider.install();
		// the phone's storage: 1 GB free (the host's media player plays every sound and recording for a second: Phone.speaker)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
	}

	/** Taps the contact whose row shows name on the contacts tab: the conversation it opens. */
	static ConversationActivity open(MainActivity main, String name) throws Exception {
		// Switches the main screen to its contacts tab and uses the activity that tab shows.
		Activity contacts = Phone.tab(main, R.id.contact_tab_btn, "contact");
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Walks every group and every child. Each row is built fresh with no recycled view, so its
		// name field holds that child's text even when the list has never been laid out.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				if (((TextView) row.findViewById(R.id.parentlist_row_child_nick)).getText().toString().equals(name)) {
					// The first row whose nick matches exactly is tapped; rows after it are never
					// built.
					row.performClick();
					// The tap starts the conversation, and Phone.next yields it from the contacts
					// activity. The cast fails if anything other than a ConversationActivity comes
					// next.
					return (ConversationActivity) Phone.next(contacts);
				}
			}
		}
		// Reached only when no child row in any group shows the name.
		throw new AssertionError("no contact " + name);
	}

	static ChatMsgAdapter rows(Activity conversation) {
		// The list may wrap its adapter, for example to add header or footer rows. The loop peels
		// off wrappers until the chat adapter itself is reached, so the positions used here are
		// message positions without headers.
		ListAdapter a = ((ListView) conversation.findViewById(R.id.chat_chatmsglistview)).getAdapter();
		while (!(a instanceof ChatMsgAdapter)) a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
		return (ChatMsgAdapter) a;
	}

	/** The last row's message. */
	static ChatInfo last(Activity conversation) {
		ChatMsgAdapter a = rows(conversation);
		// getCount() - 1 is the newest message; this throws on an empty conversation.
		return a.getItem(a.getCount() - 1);
	}

	/** The last row as the list draws it. */
	static View lastRow(Activity conversation) {
		ListView list = (ListView) conversation.findViewById(R.id.chat_chatmsglistview);
		ChatMsgAdapter a = rows(conversation);
		// Passing null as the recycled view makes the adapter inflate and bind a new row, so the
		// view shows the message's current state at each call.
		return a.getView(a.getCount() - 1, null, list);
	}

	/** Row i as the list draws it. */
	static View row(Activity conversation, int i) {
		return rows(conversation).getView(i, null, (ListView) conversation.findViewById(R.id.chat_chatmsglistview));
	}

	/** Waits until the conversation holds the message whose content has part (other tests' messages may come with it); its position. */
	int arrived(final Activity conversation, final String part) throws Exception {
		// Uses this test's phone; arrivedOn takes the phone explicitly.
		return arrivedOn(phone, conversation, part);
	}

	int arrivedOn(Phone phone, final Activity conversation, final String part) throws Exception {
		// A one-element array lets the anonymous Callable write the position back to this method.
		final int[] at = { -1 };
		phone.waitFor("arrived " + part, new Callable<Boolean>() {
			public Boolean call() {
				// The rows are rescanned on every poll, because messages can be inserted while
				// waiting. A later match overwrites an earlier one, so the last matching position
				// is returned.
				for (int i = 0; i < rows(conversation).getCount(); i++) {
					ChatInfo m = rows(conversation).getItem(i);
					// Text, picture, voice and file URLs are joined so one substring can match any
					// kind of message. A missing URL appears as the text "null", and an absent
					// file info as "".
					String said = m.getContent() + " " + m.getPictureUrl() + " " + m.getVoiceUrl() + " " + (m.getFInfo() == null ? "" : m.getFInfo().getUrl());
					// (JSON content writes "/" as "\\/")
					if (said.replace("\\/", "/").contains(part)) at[0] = i;
				}
				// The wait ends once any row has matched.
				return at[0] >= 0;
			}
		});
		return at[0];
	}

	/** Taps the plus panel's cell. */
	static void plus(Activity conversation, int cell) {
		// Opening the plus panel fills its pager with grid pages.
		conversation.findViewById(R.id.chat_plus_btn).performClick();
		ViewPager pager = (ViewPager) conversation.findViewById(R.id.plus_pager);
		// If the pager has no child view yet, its adapter builds page 0 directly. The tests use
		// cell 0 for the camera, 1 for the gallery, 2 for video, 3 for location, 4 for the
		// whiteboard and 5 for files.
		GridView grid = (GridView) (pager.getChildCount() > 0 ? pager.getChildAt(0) : pager.getAdapter().instantiateItem(pager, 0));
		// Clicks a freshly built cell view, passing the cell index as both position and id.
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
	}

	/** The other user's phone: the activities this one started are left behind. */
	MainActivity login(String account) throws Exception {
		return login(phone, account);
	}

	static MainActivity login(Phone phone, String account) throws Exception {
		while (shadowOf(phone.app).getNextStartedActivity() != null);
		return phone.login(account);
	}

	/** The activity from started for its result, shown. */
	static Activity child(Activity from) throws Exception {
		// Peeks without removing the intent. back later consumes this same intent with
		// getNextStartedActivityForResult, so the two calls must pair up in order.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// Builds the class the intent names, with that intent, and runs setup so the activity is
		// created, started, resumed and visible before the test uses it.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** In the folder the gallery opened: ticks the first item and finishes; the choice goes back through the gallery to from. */
	static void pickFirst(Activity from, Activity gallery) throws Exception {
		// The folder screen the gallery started; it must have been started by tapping a folder row
		// first.
		Activity grid = child(gallery);
		GridView cells = (GridView) grid.findViewById(R.id.select_gallery_grid);
		((CompoundButton) cells.getAdapter().getView(0, null, cells).findViewById(R.id.gallery_selected_img)).setChecked(true);
		grid.findViewById(R.id.select_gallery_finish).performClick();
		// Results travel inward out: from the folder grid to the gallery, then from the gallery to
		// the screen that opened it.
		back(gallery, grid);
		back(from, gallery);
	}

	/** Hands child's result to from, as the system does when child finishes. */
	static void back(Activity from, Activity child) {
		// Only a finished child has a result to deliver; this fails if the child is still open.
		assertTrue(child.isFinishing());
		// Consumes from's next started-for-result intent as the request, and delivers child's code
		// and data to from's onActivityResult.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		// Runs anything the result handling posted to the main thread before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the phone. */
	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A touch on the view, at its origin. */
	static void press(View v, int action) {
		// Down and up events share this builder, placed at (0, 0) with no meta state.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0);
		v.dispatchTouchEvent(e);
		// The event is returned to the pool once the view is done with it.
		e.recycle();
		// Runs what the touch handler posted, so text changes are visible to the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the last row has been sent (or failed). */
	void sent(final Activity conversation) throws Exception {
		phone.waitFor("sent", new Callable<Boolean>() {
			public Boolean call() {
				// A status of 2 keeps the wait going; any other value ends it.
				return last(conversation).getSendStatus() != 2;
			}
		});
		// Of the ended states, only 0 passes; any other status fails the test here.
		assertEquals(0, last(conversation).getSendStatus());
	}

	/** A JPEG picture of w×h, as the camera writes it. */
	static void picture(String path, int w, int h) throws Exception {
		// A solid color is enough; the tests care about the file's existence and size, not its
		// content.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		// Creates the missing folders, so any path under external storage works.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// JPEG at quality 90. For example, 640×480 produces a small single-color file.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Takes a picture with the camera from the plus panel and sends it from the preview. */
	static void shoot(ConversationActivity chat) throws Exception {
		plus(chat, 0);
		// Consumes the camera request, so the preview becomes the next started-for-result activity
		// for child below.
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The file path comes from the Uri the app put in the capture intent's output extra.
		String shot = ((Uri) camera.getParcelableExtra("output")).getPath();
		// The picture is written before the result arrives, because the app reads that path when
		// it handles the result.
		picture(shot, 640, 480);
		// RESULT_OK with null data, since the picture sits at the path the app gave, not in the
		// returned intent.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Activity preview = child(chat);
		preview.findViewById(R.id.chat_ph_pre_send).performClick();
		back(chat, preview);
	}

	/** Waits until the picture at url is shown, loaded from the server; its position. */
	int pictureShown(final ConversationActivity got, String url) throws Exception {
		// Finds the row first; the position is final, so the Callable below can use it.
		final int at = arrived(got, url);
		phone.waitFor("picture shown", new Callable<Boolean>() {
			public Boolean call() {
				// Rebuilt on every poll; only a BitmapDrawable counts, so any other drawable, or
				// none, keeps it waiting.
				return ((ImageView) row(got, at).findViewById(R.id.chat_item_iv_pic)).getDrawable() instanceof BitmapDrawable;
			}
		});
		return at;
	}

	/** Opens the first group of the contacts' group list. */
	static ConversationActivity openGroup(MainActivity main) throws Exception {
		Activity contacts = Phone.tab(main, R.id.contact_tab_btn, "contact");
		((View) ReflectionHelpers.getField(contacts, "group_row_button")).performClick();
		Activity groups = Phone.next(contacts);
		ListView list = (ListView) groups.findViewById(R.id.grouplist);
		// Item positions count header views, so the first group sits at the header count. With one
		// header, for example, it is position 1.
		int first = list.getHeaderViewsCount();
		// The view comes from the list's possibly wrapped adapter at that same position.
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		return (ConversationActivity) Phone.next(groups);
	}

	@Test
	public void pictureFromTheCameraIsUploadedSentAndShown() throws Exception {
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		shoot(chat);
		sent(chat);
		// The uploaded picture's address becomes the key the receiver's row is looked up by.
		String url = last(chat).getPictureUrl();
		// Uploads go to the local replacement server.
		assertTrue(url.startsWith("http://127.0.0.1"));
		assertNotNull(((ImageView) lastRow(chat).findViewById(R.id.chat_item_iv_pic)).getDrawable());

		// Logs in the second account; activities started by the first account's screens are
		// drained first.
		main = login("parent1");
		final ConversationActivity got = open(main, "王老师(老师)");
		row(got, pictureShown(got, url)).findViewById(R.id.chat_item_iv_pic).performClick();
		// A tap on the picture starts the viewer for a result.
		Intent viewer = shadowOf(got).getNextStartedActivityForResult().intent;
		assertEquals("com.drarano.android.friendlist.ImagePagerActivity", viewer.getComponent().getClassName());
		// The viewer gets the picture URL as the first entry of its image array.
		assertEquals(url, viewer.getStringArrayExtra("bigImg")[0]);
	}

	@Test
	public void pictureInTheClassGroup() throws Exception {
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = openGroup(main);
		shoot(chat);
		sent(chat);
		String url = last(chat).getPictureUrl();
		// The group's title is kept so the receiver can be shown to open the same group.
		String group = ((TextView) chat.findViewById(R.id.chat_tv_title)).getText().toString();

		main = login("parent1");
		ConversationActivity got = openGroup(main);
		assertEquals(group, ((TextView) got.findViewById(R.id.chat_tv_title)).getText().toString());
		// The sender's picture URL must turn up in the receiver's group conversation.
		pictureShown(got, url);
	}

	@Test
	public void pictureFromTheGalleryIsSent() throws Exception {
		String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/gallery1.jpg";
		// The picture is written, then listed with the media provider, so the gallery finds it in
		// the Camera folder.
		picture(path, 300, 200);
		MediaProvider.pictures.add(path);
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		plus(chat, 1);
		Activity gallery = child(chat);
		ListView folders = (ListView) gallery.findViewById(R.id.gallery_lsv);
		// The first folder row, built fresh; it must be the Camera folder holding the picture.
		View folder = folders.getAdapter().getView(0, null, folders);
		assertEquals("Camera", ((TextView) folder.findViewById(R.id.select_gallery_lst_name)).getText().toString());
		folder.performClick();
		pickFirst(chat, gallery);
		sent(chat);
		// Media type 1 is a picture, the same as the whiteboard test.
		assertEquals(1, last(chat).getMediaType());
		// For this message the upload URL is read from the JSON content, not from the picture URL.
		assertTrue(new JSONObject(last(chat).getContent()).getString("url").startsWith("http://127.0.0.1/upload/files/"));
	}

	@Test
	public void voiceIsRecordedSentDownloadedAndPlayed() throws Exception {
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		// Switches the input from text to the hold-to-talk button.
		chat.findViewById(R.id.chat_toggle_btn).performClick();
		Button talk = (Button) chat.findViewById(R.id.chat_recored_btn);
		// The button's idle text; it changes while pressed (checked below).
		assertEquals("按住说话", talk.getText().toString());
		// a press too short to record
		press(talk, MotionEvent.ACTION_DOWN);
		// 1.5 s between down and up is below the recording minimum, so the toast checked next
		// appears instead of a message.
		idle(1500);
		press(talk, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// The message count after the rejected press; each recording must add exactly one row.
		int rows = rows(chat).getCount();
		// two recordings, 3'' and 5''; a second press within half a second (the phone's clock) is not taken
		String[] voiceUrls = new String[2];
		for (int n = 0; n < 2; n++) {
			Thread.sleep(600);
			press(talk, MotionEvent.ACTION_DOWN);
			// The pressed text replaces the idle text at once.
			assertEquals("松开结束", talk.getText().toString());
			// the beep (a second), then the recorder starts
			idle(1100);
			// what the microphone wrote
			String name = ReflectionHelpers.getField(chat, "fileName");
			FileOutputStream out = new FileOutputStream(VoiceProcess.FILE_PATH + name);
			// 6 header bytes, 1 digit and 9 more digits make 16 bytes. For n=0 the content is
			// "#!AMR\n0123456789", which the download check later expects by length and content.
			out.write(("#!AMR\n" + n + "123456789").getBytes("ISO-8859-1"));
			out.close();
			// 3000 ms, then 5000 ms, of recording time; the last-row assertions below expect 3 and
			// 5 seconds.
			idle(3000 + 2000 * n);
			press(talk, MotionEvent.ACTION_UP);
			// For the second recording, n=1, the count must be rows + 2.
			assertEquals(rows + 1 + n, rows(chat).getCount());
			sent(chat);
			assertEquals(3 + 2 * n, last(chat).getVoiceLen());
			voiceUrls[n] = last(chat).getVoiceUrl();
			// parent1's phone hasn't the teacher's recording
			new File(VoiceProcess.FILE_PATH + name).delete();
		}
		// pressed at the button's right and slid straight up: listen, as no sideways move was made
		Thread.sleep(600);
		long t = SystemClock.uptimeMillis();
		// Down at x=300, y=400 on the button.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		// Same x, y falls to 100: a move of 300 straight up with no sideways part.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
		assertEquals("松开手指试听", ((TextView) chat.findViewById(R.id.prompt_listen_tv)).getText().toString());
		// Cancel, not up, so this gesture sends nothing.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 300, 100, 0));
		// Lets the beep's second pass, so no delayed recorder step is left running when the other
		// account logs in.
		idle(1100);

		main = login("parent1");
		final ConversationActivity got = open(main, "王老师(老师)");
		// drawn together, each row fetches its own recording from the server
		View[] voiceRows = new View[2];
		final ChatInfo[] voices = new ChatInfo[2];
		for (int n = 0; n < 2; n++) {
			// Each recording's URL locates its row; both rows are drawn before the downloads are
			// awaited.
			int at = arrived(got, voiceUrls[n]);
			voiceRows[n] = row(got, at);
			voices[n] = rows(got).getItem(at);
			// Shows the length followed by two apostrophes, for example 3'' and 5''.
			assertEquals((3 + 2 * n) + "''", ((TextView) voiceRows[n].findViewById(R.id.chat_item_tv_voice)).getText().toString());
		}
		phone.waitFor("voices downloaded", new Callable<Boolean>() {
			public Boolean call() {
				// Both local copies must reach the 16 bytes the sender wrote.
				return new File(voices[0].getVoicePath()).length() == 16 && new File(voices[1].getVoicePath()).length() == 16;
			}
		});
		for (int n = 0; n < 2; n++) {
			// The bytes are compared as ISO-8859-1, so each byte maps to exactly one char.
			assertEquals("#!AMR\n" + n + "123456789", new String(java.nio.file.Files.readAllBytes(new File(voices[n].getVoicePath()).toPath()), "ISO-8859-1"));
		}
		voiceRows[0].findViewById(R.id.chat_item_layout_voice_content).performClick();
		// A short idle lets the tap's posted work start the player.
		idle(10);
		// The player is read through the adapter's voice processor field and that processor's
		// player field.
		Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(rows(got), "mVoiceProcess"), "player");
		// The player must be set to the first recording's local path.
		assertEquals(DataSource.toDataSource(voices[0].getVoicePath()), shadowOf((android.media.MediaPlayer) player).getDataSource());
		ImageView speaker = (ImageView) voiceRows[0].findViewById(R.id.chat_item_iv_voice);
		// The speaker's animated background runs while the recording plays.
		assertTrue(((AnimationDrawable) speaker.getBackground()).isRunning());
		idle(1100);
		// After the host's second of playback has passed, the background is no longer the
		// animation.
		assertTrue(!(speaker.getBackground() instanceof AnimationDrawable));
	}

	/** Taps the row of the file explorer's list that shows name. */
	static void tapFile(Activity explorer, String name) {
		ListView list = (ListView) explorer.findViewById(R.id.file_path_list);
		// Only the rows the adapter reports are checked, each built fresh; the first exact name
		// match is tapped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.file_bro_name)).getText().toString().equals(name)) {
				row.performClick();
				// Runs what the tap posted, such as opening a folder or showing the confirm
				// dialog.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no row shows the name.
		throw new AssertionError("no file " + name);
	}

	/** Runs the FileLoadService that the app started, as the system would. */
	void loader() {
		// Uses this test's phone; loaderOf takes the phone explicitly.
		loaderOf(phone);
	}

	void loaderOf(Phone phone) {
		Intent start;
		do {
			// Each call removes one started-service intent. Intents for other services are skipped
			// until one names FileLoadService.
			start = shadowOf(phone.app).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(FileLoadService.class.getName()));
		// Builds that service from its start intent, then runs onCreate and onStartCommand with
		// flags 0 and start id 1. It is kept in loader so ended destroys it.
		loader = Robolectric.buildService(FileLoadService.class, start).create().startCommand(0, 1);
	}

	/** The FileLoadService a test started: it ends with the app's process. */
	static ServiceController<FileLoadService> loader;

	/** The text the last row shows in view id. */
	static String shown(Activity conversation, int id) {
		// Reads from a freshly built last row, so it reflects the message's current status.
		return ((TextView) lastRow(conversation).findViewById(id)).getText().toString();
	}

	@Test
	public void fileIsPickedSentDownloadedAndOpened() throws Exception {
		// Pairs of file name and file text; the text is written as UTF-8 and read back the same
		// way.
		String[][] files = { { "notes.txt", "家长会通知: 周五下午三点" }, { "marks.csv", "姓名,分数\n张小明,95" } };
		File[] docs = new File[files.length];
		for (int n = 0; n < files.length; n++) {
			// Both files go in external storage's Download folder, which the explorer is tapped
			// into below.
			docs[n] = new File(Environment.getExternalStorageDirectory(), "Download/" + files[n][0]);
			docs[n].getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(docs[n]);
			out.write(files[n][1].getBytes("UTF-8"));
			out.close();
		}
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		String[] urls = new String[files.length];
		for (int n = 0; n < files.length; n++) {
			// Cell 5 opens the file explorer for a result, once per file.
			plus(chat, 5);
			Activity explorer = child(chat);
			tapFile(explorer, "Download");
			tapFile(explorer, files[n][0]);
			// The latest dialog is the confirm that tapping the file raised; its yes button
			// returns the file to the chat.
			ShadowDialog.getLatestDialog().findViewById(R.id.pop_yes).performClick();
			back(chat, explorer);
			// Media type 4 is a file, set before the upload finishes.
			assertEquals(4, last(chat).getMediaType());
			sent(chat);
			assertEquals(files[n][0], shown(chat, R.id.chat_item_tv_file_name));
			assertEquals("发送成功", shown(chat, R.id.chat_item_tv_file_status));
			// The file's server URL is read from the message's JSON content.
			urls[n] = new JSONObject(last(chat).getContent()).getString("url");
		}
		// The originals are deleted, so the receiver's copies can only come from the download.
		for (File doc : docs) doc.delete();

		main = login("parent1");
		final ConversationActivity got = open(main, "王老师(老师)");
		// one after the other, each with what was sent
		File[] loaded = new File[files.length];
		for (int n = 0; n < files.length; n++) {
			final int at = arrived(got, urls[n]);
			assertEquals(files[n][0], ((TextView) row(got, at).findViewById(R.id.chat_item_tv_file_name)).getText().toString());
			// Before the tap, the row shows the not-downloaded status.
			assertEquals("未下载", ((TextView) row(got, at).findViewById(R.id.chat_item_tv_file_status)).getText().toString());
			row(got, at).findViewById(R.id.chat_item_layout_file_content).performClick();
			// The service is built only for the first file; the second download is awaited without
			// building it again.
			if (n == 0) loader();
			phone.waitFor("downloaded " + files[n][0], new Callable<Boolean>() {
				public Boolean call() {
					// The row is rebuilt on every poll until its status reads the downloaded text.
					return ((TextView) row(got, at).findViewById(R.id.chat_item_tv_file_status)).getText().toString().equals("下载成功");
				}
			});
			// A second tap on a downloaded file opens it with a view intent.
			row(got, at).findViewById(R.id.chat_item_layout_file_content).performClick();
			Intent view = shadowOf(got).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The view intent's data path is the downloaded copy, whose bytes must equal what was
			// sent.
			loaded[n] = new File(view.getData().getPath());
			assertEquals(files[n][1], new String(java.nio.file.Files.readAllBytes(loaded[n].toPath()), "UTF-8"));
		}

		// the explorer's downloads tab lists them and opens each
		plus(got, 5);
		Activity downloads = child(got);
		// Switches the explorer to its downloaded-files tab.
		downloads.findViewById(R.id.file_tab2).performClick();
		ListView list = (ListView) downloads.findViewById(R.id.file_loaded_list);
		int listed = 0;
		// Every listed row is checked against both names, so listed counts each sent file that
		// appears in the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int n = 0; n < files.length; n++) {
				if (((TextView) row.findViewById(R.id.file_bro_name)).getText().toString().equals(files[n][0])) {
					row.findViewById(R.id.file_bro_lay).performClick();
					// Tapping a listed file opens the same path that the chat opened.
					assertEquals(loaded[n].getPath(), new File(shadowOf(downloads).getNextStartedActivity().getData().getPath()).getPath());
					listed++;
				}
			}
		}
		// Both sent files must appear in the list.
		assertEquals(files.length, listed);
	}

	@Test
	public void locationIsSentAndOpensTheMap() throws Exception {
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		plus(chat, 3);
		Activity map = child(chat);
		// 100 ms lets the map screen's posted start-up work run before the follow button is
		// checked.
		idle(100);
		assertEquals(View.VISIBLE, map.findViewById(R.id.safe_btn_follow).getVisibility());
		// The follow button returns the location to the chat.
		map.findViewById(R.id.safe_btn_follow).performClick();
		back(chat, map);
		sent(chat);
		assertEquals(3, last(chat).getMediaType());
		// Content is latitude, longitude and place name, joined by commas.
		assertEquals("39.915,116.404,北京市东城区东长安街", last(chat).getContent());
		assertEquals("北京市东城区东长安街", shown(chat, R.id.chat_item_tv_loc_tit));

		main = login("parent1");
		final ConversationActivity got = open(main, "王老师(老师)");
		// The receiver's row is found by the coordinates alone.
		row(got, arrived(got, "39.915,116.404")).findViewById(R.id.chat_item_layout_loc_content).performClick();
		Intent at = shadowOf(got).getNextStartedActivity();
		// The map is opened with flag 2 and the sender's full location string.
		assertEquals(2, at.getIntExtra("flag", 0));
		assertEquals("39.915,116.404,北京市东城区东长安街", at.getStringExtra("location"));
		// Builds the map screen from that intent and checks its title text.
		Activity shown = Robolectric.buildActivity(MapLoc.class, at).setup().get();
		assertEquals("位置", ((TextView) shown.findViewById(R.id.safe_tv_title)).getText().toString());
	}

	@Test
	public void whiteboardDrawingIsSentAsAPicture() throws Exception {
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		plus(chat, 4);
		Activity board = child(chat);
		board.findViewById(R.id.whiteboard_send).performClick();
		// A send with nothing drawn shows the empty-board toast and leaves the board open.
		assertEquals("白板为空哦！", ShadowToast.getTextOfLatestToast());
		View paint = board.findViewById(R.id.whiteboard_paintview);
		long t = SystemClock.uptimeMillis();
		// One stroke: down at (10, 10), through (60, 40), up at (90, 80), all at the same time
		// stamp.
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 80, 0));
		board.findViewById(R.id.whiteboard_send).performClick();
		// The second send finishes the board, and its result goes back to the chat.
		back(chat, board);
		sent(chat);
		assertEquals(1, last(chat).getMediaType());
		// The drawing is uploaded as a .jpg picture.
		assertTrue(last(chat).getPictureUrl().endsWith(".jpg"));
	}

	@Test
	public void videoIsRecordedSentDownloadedAndOpened() throws Exception {
		String clip = Environment.getExternalStorageDirectory() + "/DCIM/Video/clip1.mp4";
		new File(clip).getParentFile().mkdirs();
		FileOutputStream in = new FileOutputStream(clip);
		// 30000 zero bytes; only the file's name is checked for this video.
		in.write(new byte[30000]);
		in.close();
		// Listed with the media provider, so the gallery's video folder finds it.
		MediaProvider.videos.add(clip);
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		// one picked from the phone's videos
		plus(chat, 2);
		// The video cell asks where to take the video from; item 1 picks from the phone.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Activity gallery = child(chat);
		ListView folders = (ListView) gallery.findViewById(R.id.gallery_lsv);
		folders.getAdapter().getView(0, null, folders).performClick();
		pickFirst(chat, gallery);
		sent(chat);
		// Media type 6 is a video.
		assertEquals(6, last(chat).getMediaType());
		assertEquals("clip1.mp4", last(chat).getFInfo().getName());
		// one recorded
		plus(chat, 2);
		// Item 0 records with the in-app camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ConverMsgVedioActivity camera = (ConverMsgVedioActivity) child(chat);
		// Called directly, because no real surface reports itself created here.
		camera.surfaceCreated(null);
		// The first click starts recording and the second stops it, which opens the preview.
		camera.findViewById(R.id.btn_video_record).performClick();
		camera.findViewById(R.id.btn_video_record).performClick();
		Activity preview = child(camera);
		// The preview is told, in its intent, where the recording sits.
		String path = preview.getIntent().getStringExtra("videoPath");
		// what the camera recorded
		FileOutputStream out = new FileOutputStream(path);
		// 40000 bytes are written before send; the message's size field must match this number.
		out.write(new byte[40000]);
		out.close();
		preview.findViewById(R.id.chat_video_pre_send).performClick();
		// The preview's result goes back to the camera screen, then the camera's result to the
		// chat.
		back(camera, preview);
		back(chat, camera);
		sent(chat);
		assertEquals(6, last(chat).getMediaType());
		assertEquals(40000, new JSONObject(last(chat).getContent()).getLong("size"));
		String videoUrl = new JSONObject(last(chat).getContent()).getString("url");

		// Both local videos are deleted, so the receiver's copy can only come from the download.
		new File(path).delete();
		new File(clip).delete();
		main = login("parent1");
		final ConversationActivity got = open(main, "王老师(老师)");
		final int at = arrived(got, videoUrl);
		// The first tap on the video icon starts the download through the file service, built on
		// the next line.
		row(got, at).findViewById(R.id.chat_item_iv_video_icon).performClick();
		loader();
		final ChatInfo video = rows(got).getItem(at);
		phone.waitFor("video downloaded", new Callable<Boolean>() {
			public Boolean call() {
				// Done only when status is 0 and the local file holds all 40000 bytes.
				return video.getSendStatus() == 0 && new File(video.getFInfo().getPath()).length() == 40000;
			}
		});
		// A second tap opens the downloaded file with a view intent.
		row(got, at).findViewById(R.id.chat_item_iv_video_icon).performClick();
		Intent view = shadowOf(got).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The opened path must be the row's local file path.
		assertEquals(new File(video.getFInfo().getPath()).getPath(), new File(view.getData().getPath()).getPath());
	}
}
