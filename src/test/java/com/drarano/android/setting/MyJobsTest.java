/*
 * Drives the app end to end under Robolectric through the shared Phone harness. It logs in as a
 * seeded user, taps the 我的 tab, settings, pay, share and the home grid's web pages, then checks
 * toasts, dialogs, the local database, saved preferences and what the local servers return. The
 * static helpers are package-visible so SettingRulesTest reuses tap, text, type, date and fetch.
 * Results produced on other threads are waited for with Phone.settle or phone.waitFor before any
 * assertion reads them.
 */
package com.drarano.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.net.Uri;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarano.android.Launcher;
import com.drarano.android.MediaProvider;
import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.conversation.ChatJobsTest;
import com.drarano.android.login.LoginActivity;
import com.drarano.android.login.LoginJobsTest;
import com.drarano.android.login.MainActivity;
import com.drarano.android.login.TbCacheActivity;
import com.drarano.android.login.WelcomeLoginActivity;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.SelectGalleryActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.ConfirmDialog;
import com.drarano.xml.bean.UserInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** The jobs behind the 我的 tab and the two web pages of the home grid, from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
	/**
	 * JUnit makes a new instance for every test method, so each test gets its own harness.
	 */
	private final Phone phone = new Phone();

	@After
	public void end() {
		// Some tests already close the phone themselves (relaunch, the reset test's finally, the
		// settings test), so this runs a second close on them.
		phone.close();
	}

	static Activity my(MainActivity main) {
		// Clicking setup_tab_btn switches the tab, and the activity embedded under tag "my" is
		// returned. Tests call this again after back() to read the refreshed tab.
		return Phone.tab(main, R.id.setup_tab_btn, "my");
	}

	/** Taps view id of from; the screen it opens. */
	static Activity tap(Activity from, int id) throws Exception {
		// performClick runs the click listener at once. The view must start a screen, because
		// Phone.next builds the activity that the click started.
		from.findViewById(id).performClick();
		return Phone.next(from);
	}

	/**
	 * The cast also covers EditText fields, since EditText is a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Back on the main screen: its embedded screens resume, as when the screen above it closes. */
	static void back(MainActivity main) {
		// A pause followed by a resume through the LocalActivityManager makes the embedded tab
		// screens run onResume again, which is where they re-read changed data such as the
		// signature or head photo.
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		// Runs whatever the resumed screens posted to the main looper, so their views are up to
		// date when the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static UserInfo card(String uid) {
		// Opens the local database of whoever is logged in now, so after logging in as another
		// user it shows the card as that user's sync received it.
		return DbUtil.getDatabase(null, StaticData.getInstance().getUserID()).getUserInfoById(uid);
	}

	/** What a browser gets for url (the WebView's download). */
	static String fetch(String url) throws Exception {
		// Opens a plain connection to the URL, so the test sees the bytes a browser would get,
		// since Robolectric's WebView downloads nothing.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies 4096-byte chunks until read reports no more bytes.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		// Decodes once, after every chunk is in, so a multi-byte character split across two chunks
		// still decodes whole.
		return out.toString("UTF-8");
	}

	static String loaded(Activity a, int id) {
		// The shadow records the last URL given to loadUrl, which is the address the screen chose.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/** Picks a date in the date dialog that view id opens. */
	static void date(Activity a, int id, int year, int month, int day) {
		// The click opens a DatePickerDialog, which becomes ShadowDialog's latest dialog.
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so passing 4 makes the field read month 5 once the date is set.
		d.updateDate(year, month, day);
		// The positive button fires the screen's OnDateSetListener, which either accepts the date
		// or refuses it with a toast.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the listener posted before the caller checks the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void toast(final String text) throws Exception {
		// Polls until the newest toast has this exact text. It is used where the toast comes from
		// a background upload or payment reply rather than straight after settle.
		phone.waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The app closed and launched again: it logs in by itself with the saved login; the user it logged in. */
	String relaunch() throws Exception {
		phone.close();
		// Starts the app from its welcome screen with no phone open, the way a cold launch does.
		Activity welcome = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
		// Moves the main looper's clock on by a second so the welcome screen's delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Phone.settle();
		// Reaching TbCacheActivity shows that the saved login was used without any typing.
		assertEquals(TbCacheActivity.class, Phone.next(welcome).getClass());
		// the main screen it goes on to is left behind
		while (shadowOf(phone.app).getNextStartedActivity() != null);
		return StaticData.getInstance().getUserID();
	}

	@Test
	public void myInfoIsSavedAndShownAfterANewLogin() throws Exception {
		MainActivity main = phone.login("parent5");
		Activity info = tap(my(main), R.id.my_layout_info);
		// The account's seeded profile fills the form before any edit.
		assertEquals("parent5", text(info, R.id.user_info_edit_loginname));
		assertEquals("13900000019", text(info, R.id.user_info_edit_phone));
		assertEquals("周小丽", text(info, R.id.user_info_tv_chname));
		assertTrue(((RadioButton) info.findViewById(R.id.user_info_women)).isChecked());
		// a taken login name is refused when the field is left, and again at saving
		EditText login = (EditText) info.findViewById(R.id.user_info_edit_loginname);
		login.setText("teacher1");
		// Calls the focus listener directly with hasFocus false, which is what leaving the field
		// triggers, then settle waits for the server's name check.
		login.getOnFocusChangeListener().onFocusChange(login, false);
		Phone.settle();
		assertEquals("登录名已存在,请重新输入！", ShadowToast.getTextOfLatestToast());
		// Clearing the toast means the next assertion can only pass if saving shows the refusal
		// itself.
		ShadowToast.reset();
		info.findViewById(R.id.user_info_save).performClick();
		assertEquals("登录名已存在,请重新输入！", ShadowToast.getTextOfLatestToast());
		login.setText("parent5new");
		login.getOnFocusChangeListener().onFocusChange(login, false);
		Phone.settle();
		type(info, R.id.user_info_edit_phone, "13912345678");
		type(info, R.id.user_info_edit_email, "zhou@example.com");
		// Month 4 is zero-based, so the field later reads month 5; likewise month 6 in the next
		// date shows as 7.
		date(info, R.id.user_info_tv_brith, 1988, 4, 6);
		((RadioButton) info.findViewById(R.id.user_info_man)).setChecked(true);
		date(info, R.id.user_info_edit_chbri, 2019, 6, 16);
		((RadioButton) info.findViewById(R.id.user_info_rg_chman)).setChecked(true);
		info.findViewById(R.id.user_info_save).performClick();
		Phone.settle();
		assertEquals("修改资料成功！", ShadowToast.getTextOfLatestToast());
		// The auto-login still works after the login name changed and returns the same user id.
		assertEquals("3019", relaunch());

		// Logging in by the new name proves the server stored it, and every field is read back
		// from the server's copy.
		info = tap(my(phone.login("parent5new")), R.id.my_layout_info);
		assertEquals("parent5new", text(info, R.id.user_info_edit_loginname));
		assertEquals("13912345678", text(info, R.id.user_info_edit_phone));
		assertEquals("zhou@example.com", text(info, R.id.user_info_edit_email));
		assertEquals("1988-5-6", text(info, R.id.user_info_tv_brith));
		assertTrue(((RadioButton) info.findViewById(R.id.user_info_man)).isChecked());
		assertEquals("2019-7-16", text(info, R.id.user_info_edit_chbri));
		assertTrue(((RadioButton) info.findViewById(R.id.user_info_rg_chman)).isChecked());
	}

	@Test
	public void aTakenLoginNameIsRefusedWhenSavedWithoutLeavingTheField() throws Exception {
		Activity info = tap(my(phone.login("parent1")), R.id.my_layout_info);
		type(info, R.id.user_info_edit_loginname, "teacher1");
		// The field never lost focus, so only the save path's own check can raise this toast.
		ShadowToast.reset();
		info.findViewById(R.id.user_info_save).performClick();
		Phone.settle();
		assertEquals("登录名已存在,请重新输入！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoFromTheCameraIsCroppedUploadedAndShownToOthers() throws Exception {
		MediaProvider.install();
		MainActivity main = phone.login("parent4");
		Activity info = tap(my(main), R.id.my_layout_info);
		// The click shows a bottom sheet as a fragment, and the pending transaction must run
		// before its buttons exist in the window.
		info.findViewById(R.id.iv_user_head).performClick();
		((FragmentActivity) info).getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		// the sheet's buttons: 取消 (id 100), 拍照 (101), 从相册选择 (102)
		info.getWindow().getDecorView().findViewById(101).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its picture to the file the app named
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(shot);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivers the camera's OK result to the screen, which answers by starting the crop action
		// on that file.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the cropper answers the 120×120 square it cut
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 120, 120, false)));
		toast("修改头像成功！");
		// The URL is read from this phone's local card for the logged-in account, after the upload
		// updated it.
		String url = card("3018").getPhotoUrl();
		// or picked from the gallery: the picture chosen goes to the cropper the same way
		info.findViewById(R.id.iv_user_head).performClick();
		((FragmentActivity) info).getSupportFragmentManager().executePendingTransactions();
		info.getWindow().getDecorView().findViewById(102).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		java.util.ArrayList<String> picked = new java.util.ArrayList<String>();
		picked.add(shot.getPath());
		// The gallery screen answers with a "path" list; the first path goes to the cropper as a
		// file URI, as the next assertion checks.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", picked));
		crop = shadowOf(info).getNextStartedActivity();
		assertEquals(Uri.fromFile(shot), crop.getData());
		// The uploaded file is served by the local server, and fetching it returns content.
		assertTrue(url, url.startsWith("http://127.0.0.1/upload/files/"));
		assertTrue(fetch(url).length() > 0);

		// 我的 shows it, the login screen keeps it for the account, the others' contacts get it
		back(main);
		// The login screen's preferences keep the head URL under the login name, so it can show it
		// before anyone logs in.
		assertEquals(url, new SharePreferenceUtil(main, "UserLoginCon").getHeadurl("parent4"));
		phone.login("teacher3");
		// Another account's synced copy of card 3018 carries the same URL, so the change reached
		// other users.
		assertEquals(url, card("3018").getPhotoUrl());
	}

	@Test
	public void signatureIsShownOnMyAndInTheCardOthersSee() throws Exception {
		MainActivity main = phone.login("parent6");
		Activity sing = tap(my(main), R.id.my_layout_sing);
		EditText box = (EditText) sing.findViewById(R.id.sing_edit_content);
		// Appending one character at a time makes the field's length limit act on each keystroke,
		// as typing would.
		for (char c : "每天进步一点点，和孩子一起成长。谢谢老师们的辛勤付出和关心爱护！".toCharArray()) {
			box.append(String.valueOf(c));
		}
		// 30 characters at most
		assertEquals("每天进步一点点，和孩子一起成长。谢谢老师们的辛勤付出和关心爱", box.getText().toString());
		// The counter shows how many characters are left, which is 0 once the limit is reached.
		assertEquals("0", text(sing, R.id.sing_tv_num));
		sing.findViewById(R.id.sing_btn_send).performClick();
		Phone.settle();
		assertEquals("修改签名成功！", ShadowToast.getTextOfLatestToast());
		back(main);
		// my(main) fetches the tab again after back so its signature row is read after onResume.
		assertEquals("每天进步一点点，和孩子一起成长。谢谢老师们的辛勤付出和关心爱", text(my(main), R.id.my_tv_sing));

		phone.login("teacher3");
		assertEquals("每天进步一点点，和孩子一起成长。谢谢老师们的辛勤付出和关心爱", card("3020").getSignature());
	}

	@Test
	public void changedPasswordIsTheOnlyOneTheNextLoginTakes() throws Exception {
		MainActivity main = phone.login("parent7");
		// Settings first, then its change-password row.
		Activity change = tap(tap(my(main), R.id.my_layout_set), R.id.set_changepassword);
		type(change, R.id.setting_old_password, "123456");
		type(change, R.id.setting_new_password, "abc7654");
		type(change, R.id.setting_new_sure_password, "abc7654");
		change.findViewById(R.id.setting_btn_sure).performClick();
		Phone.settle();
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		// the server's 10016 comes back to this phone too, which ignores its own change
		phone.waitFor("10016 ignored", new Callable<Boolean>() {
			public Boolean call() {
				return !StaticData.getInstance().isChangePW();
			}
		});
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertsDialog));
		assertFalse(main.isFinishing());
		// The auto-login with the saved login still succeeds after the change.
		assertEquals("3021", relaunch());

		phone.close();
		// With auto-login off, the Launcher stops at the login screen and the old password can be
		// tried by hand.
		new SharePreferenceUtil(phone.app, "UserLoginCon").setIsAutoLogin(false);
		Activity login = new Launcher().start();
		// submit returns an error message when the login fails, so non-null means the old password
		// was refused.
		assertTrue(Phone.submit(login, "parent7", "123456") != null);
		phone.open("parent7", "abc7654");
		phone.synced();
		phone.waitFor("XMPP login", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated();
			}
		});
		// A separate XMPP session to the local chat server tries the old password directly.
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example"));
		other.connect();
		try {
			other.login("3021", "123456", "other");
			// Reached only if the login succeeded. AssertionError is not an XMPPException, so the
			// catch below does not swallow it.
			throw new AssertionError("the old password still logs in");
		} catch (org.jivesoftware.smack.XMPPException refused) {
		} finally {
			other.disconnect();
		}
	}

	@Test
	public void passwordResetElsewhereSendsTheLoggedInPhoneBackToTheLoginScreen() throws Exception {
		MainActivity main = phone.login("parent6");
		try {
			// on another phone, not logged in: 忘记密码
			LoginJobsTest.resetPassword("13900000020", "3020", "Wu2026pq");
			// The server's push reaches the logged-in phone on another thread, so the test polls
			// until the alert is showing.
			phone.waitFor("the dialog", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() instanceof AlertsDialog && ShadowDialog.getLatestDialog().isShowing();
				}
			});
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("您的账号密码已被修改,如非本人操作,请注意帐号安全!", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
			// Confirming the alert finishes the main screen and opens the login screen.
			dialog.findViewById(R.id.alert_ok).performClick();
			Activity login = Phone.next(main);
			assertEquals(LoginActivity.class, login.getClass());
			assertTrue(main.isFinishing());
			assertEquals("用户名或密码错误!", Phone.submit(login, "parent6", "123456"));
			// A null result means the login with the new password succeeded.
			assertEquals(null, Phone.submit(login, "parent6", "Wu2026pq"));
		} finally {
			// Closing first keeps this phone from answering the reset below.
			phone.close();
			// the server runs on for the other tests
			LoginJobsTest.resetPassword("13900000020", "3020", "123456");
		}
	}

	@Test
	public void settingsSwitchesVersionClearingAndExit() throws Exception {
		// what other tests left for teacher2 would sound at the login, not at the chats below
		ChatJobsTest.drain("2002");
		MainActivity main = phone.login("teacher2");
		Activity set = tap(my(main), R.id.my_layout_set);
		Vibrator vibrator = (Vibrator) phone.app.getSystemService(Context.VIBRATOR_SERVICE);
		// the phone's player plays any sound; count the players the app makes
		final int[] sounds = { 0 };
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every data source gets a 300 ms duration, so any sound the app prepares can
				// play.
				return new ShadowMediaPlayer.MediaInfo(300, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// Each MediaPlayer the app creates counts as one sound.
				sounds[0]++;
			}
		});
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example"));
		other.connect();
		// Logs in as 2001 on a second session so its messages reach 2002's phone.
		other.login("2001", "123456", "other");
		try {
			chat(other, "第一条");
			// With the default settings the first chat vibrates and plays one sound.
			assertTrue(shadowOf(vibrator).isVibrating());
			assertEquals(1, sounds[0]);
			// Stopping the vibration means the later isVibrating check reflects only the second
			// chat.
			vibrator.cancel();
			set.findViewById(R.id.set_vibration).performClick();
			set.findViewById(R.id.set_sound).performClick();
			assertFalse(((CheckBox) set.findViewById(R.id.set_cb_vibration)).isChecked());
			Thread.sleep(1600);
			chat(other, "第二条");
			assertFalse(shadowOf(vibrator).isVibrating());
			// The count stays at 1: with sound off, no new player was made for the second chat.
			assertEquals(1, sounds[0]);
		} finally {
			other.disconnect();
		}

		// clearing the chat list keeps the messages; clearing the messages removes them too
		set.findViewById(R.id.set_clearlist).performClick();
		// Clicking the sheet's content confirms the action.
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_content).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DbUtil.getDatabase(null, "").getLastChatMessages().size());
		// Both chats from 2001 survive clearing the list; only the clear-messages action below
		// removes them.
		assertEquals(2, DbUtil.getDatabase(null, "").getMessageInfosInUser("2001", 1).size());
		set.findViewById(R.id.set_clearmsg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_content).performClick();
		assertEquals(0, DbUtil.getDatabase(null, "").getMessageInfosInUser("2001", 1).size());
		// the cached files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(Environment.getExternalStorageDirectory(), "eduSun/2002/image/cached.jpg");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		set.findViewById(R.id.set_cleardata).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_content).performClick();
		assertFalse(cached.exists());

		// the version row: the seed's release 1.0 is offered to an older install, and is this one
		shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionName = "0.9";
		set.findViewById(R.id.set_version).performClick();
		Phone.settle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof ConfirmDialog && offer.isShowing());
		assertEquals("家校通1.0版：新增每周饮食和课程表。", ((TextView) offer.findViewById(R.id.confirm_content)).getText().toString());
		offer.dismiss();
		// the screen left before the reply: no offer on it
		Activity again = tap(my(main), R.id.my_layout_set);
		again.findViewById(R.id.set_version).performClick();
		again.findViewById(R.id.setting_btn_back).performClick();
		Phone.settle();
		// The latest dialog is still the earlier offer, so the closed screen showed no new one.
		assertSame(offer, ShadowDialog.getLatestDialog());
		// The installed version now equals the server's, so the check answers with a toast instead
		// of an offer.
		shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionName = "1.0";
		set.findViewById(R.id.set_version).performClick();
		Phone.settle();
		assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());

		// exit: logged out, no auto-login, the login screen
		set.findViewById(R.id.set_exit).performClick();
		// Confirms the exit dialog. Logging out runs asynchronously, so the test waits for the
		// settings screen to finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		final Activity settings = set;
		phone.waitFor("logged out", new Callable<Boolean>() {
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new SharePreferenceUtil(phone.app, "UserLoginCon").getIsAutoLogin());
		assertTrue(main.isFinishing());
		phone.close();
		// With auto-login cleared, the next launch stops at the login screen.
		assertTrue(new Launcher().start() instanceof LoginActivity);
	}

	/** teacher1's phone sends a chat to teacher2; waits until the app has kept it. */
	private void chat(XMPPConnection other, String text) throws Exception {
		// Counts the messages already stored from 2001 so the wait can detect the new one.
		final int before = DbUtil.getDatabase(null, "").getMessageInfosInUser("2001", 1).size();
		Message m = new Message("2002@school-im.example", Message.Type.chat);
		// The body is the app's JSON chat format, with the text in Cnt.
		m.setBody("{\"msgType\":10000,\"mtype\":\"0\",\"Cnt\":\"" + text + "\"}");
		other.sendPacket(m);
		phone.waitFor("chat " + text, new Callable<Boolean>() {
			public Boolean call() {
				// The app has handled the chat once its local store holds one more message from
				// 2001.
				return DbUtil.getDatabase(null, "").getMessageInfosInUser("2001", 1).size() > before;
			}
		});
	}

	@Test
	public void feedbackShowsTheHelpPageAndSendsTheTextAndAboutShowsTheVersion() throws Exception {
		Activity set = tap(my(phone.login("parent1")), R.id.my_layout_set);
		Activity about = tap(set, R.id.set_about);
		assertEquals("家校通", text(about, R.id.setting_about_tv_appname));
		// The about screen shows the app name and the installed version.
		assertEquals("V1.0", text(about, R.id.setting_about_tv_number));
		Activity help = tap(set, R.id.set_feedback);
		// The help screen loads a server page that holds the FAQ heading.
		assertTrue(fetch(loaded(help, R.id.webview)).contains("<h3>常见问题</h3>"));
		Activity send = tap(help, R.id.setting_feedback_btn_edit);
		type(send, R.id.feedback_edit_content, "作业提醒能否早一点发送？");
		send.findViewById(R.id.feedback_btn_send).performClick();
		Phone.settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// After a successful send the text box is cleared.
		assertEquals("", text(send, R.id.feedback_edit_content));
		// The local server's admin endpoint lists feedback by uid, showing that the text arrived
		// under CNT.
		assertTrue(fetch("http://127.0.0.1/admin/feedback?uid=3001").contains("\"CNT\":\"作业提醒能否早一点发送？\""));
	}

	@Test
	public void payRecordsTheOrderTheStandInsLeaveUnpaidAndTheHistoryPages() throws Exception {
		Activity pay = tap(my(phone.login("parent2")), R.id.my_layout_pay);
		Phone.settle();
		// Before any choice, the screen shows the default package's amount and period.
		assertEquals("10", text(pay, R.id.pay_tv_much));
		assertEquals("一个月", text(pay, R.id.pay_tv_long));
		Activity taocan = tap(pay, R.id.pay_layout_money);
		ListView packages = (ListView) taocan.findViewById(R.id.taocan_list);
		assertEquals(3, packages.getAdapter().getCount());
		// Clicking the third row (index 2) sets the package list's result and closes it.
		packages.getAdapter().getView(2, null, packages).performClick();
		// Robolectric does not pass results between built activities, so the package list's result
		// code and intent are handed to the pay screen by hand.
		shadowOf(pay).receiveResult(taocan.getIntent(), shadowOf(taocan).getResultCode(), shadowOf(taocan).getResultIntent());
		assertEquals("一年", text(pay, R.id.pay_tv_long));

		// Alipay: the stand-in answers cancelled
		pay.findViewById(R.id.pay_btn_ali).performClick();
		pay.findViewById(R.id.pay_btn_paysure).performClick();
		Phone.settle();
		toast("操作已经取消。");
		// UnionPay: its gateway gives no trade number from here
		pay.findViewById(R.id.pay_btn_uncoin).performClick();
		pay.findViewById(R.id.pay_btn_paysure).performClick();
		Phone.settle();
		phone.waitFor("UnionPay answered", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("网络连接失败,请重试!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_content)).getText().toString());
		// the card (not offered yet) records its order too
		pay.findViewById(R.id.pay_btn_card).performClick();
		pay.findViewById(R.id.pay_btn_paysure).performClick();
		Phone.settle();
		toast("暂未实现，敬请期待后续更新！");

		// the history lists the payments made (the seed's twelve), newest first, and none of the unpaid orders
		Activity his = tap(pay, R.id.pay_btn_history);
		Phone.settle();
		PullDownView list = (PullDownView) his.findViewById(R.id.payhis_list);
		ListAdapter rows = list.getListView().getAdapter();
		// The first page holds 10 rows plus a footer row.
		assertEquals(10 + 1, rows.getCount());
		View row = rows.getView(0, null, (ViewGroup) list.getListView());
		assertEquals("90", ((TextView) row.findViewById(R.id.paylist_money)).getText().toString());
		assertEquals("一年", ((TextView) row.findViewById(R.id.paylist_long)).getText().toString());
		assertEquals("2026-05-04 09:30:00", ((TextView) row.findViewById(R.id.paylist_time)).getText().toString());
		// the footer fetches the next page
		rows.getView(10, null, (ViewGroup) list.getListView()).performClick();
		Phone.settle();
		rows = list.getListView().getAdapter();
		assertEquals(12 + 1, rows.getCount());
		// Row 11 is the last payment, which is the oldest because the list runs newest first.
		row = rows.getView(11, null, (ViewGroup) list.getListView());
		assertEquals("2025-01-05 09:30:00", ((TextView) row.findViewById(R.id.paylist_time)).getText().toString());
	}

	@Test
	public void weiboBindingRunsOnTheStandInsAndBindsNothing() throws Exception {
		Activity share = tap(my(phone.login("parent1")), R.id.my_layout_share);
		// Both services start unbound.
		assertEquals("未绑定", text(share, R.id.set_tv_sina_weibo));
		assertEquals("未绑定", text(share, R.id.set_tv_tencent_weibo));
		share.findViewById(R.id.set_sina_weibo_rl).performClick();
		// The first service's row shows a toast and a dialog, and the dialog is dismissed before
		// the next step.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微博客户端不支持 SDK 分享"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		share.findViewById(R.id.set_tencent_weibo_rl).performClick();
		// Without the second client installed, its row only asks for the client to be installed.
		assertEquals("请安装腾讯微博客户端！", ShadowToast.getTextOfLatestToast());
		// with the Tencent client on the phone: its sign-in page never signs in
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.WBlog");
		// Registering a launcher activity for the client's package makes the package manager
		// report it as installed.
		shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(launch, resolve("com.tencent.WBlog", "com.tencent.WBlog.Main"));
		share.findViewById(R.id.set_tencent_weibo_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent authorize = shadowOf(share).getNextStartedActivity();
		// Builds the authorize screen the click started, from the same intent, and finishes it
		// without a result, as a user backing out would.
		Activity page = Robolectric.buildActivity(Class.forName(authorize.getComponent().getClassName()).asSubclass(Activity.class), authorize).setup().get();
		page.finish();
		shadowOf(share).receiveResult(authorize, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		// The row stays unbound after that result comes back.
		assertEquals("未绑定", text(share, R.id.set_tv_tencent_weibo));
	}

	private static android.content.pm.ResolveInfo resolve(String pkg, String name) {
		// Only the package and class names are filled in, which is enough for the launch intent to
		// resolve to this package.
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	@Test
	public void weekFoodAndTimetablePagesComeFromTheServerAndLinksStayInTheWebView() throws Exception {
		MainActivity main = phone.login("teacher1");
		// Grid cell 7 opens the week's food page, as the page content checked below shows.
		Activity food = Phone.cell(main, 7);
		String menu = fetch(loaded(food, R.id.food_webview));
		assertTrue(menu, menu.contains("实验小学 本周食谱") && menu.contains("<th>星期三</th><td>小米粥、花卷、鸡蛋</td>"));
		WebView web = (WebView) food.findViewById(R.id.food_webview);
		// The page's WebView has file access turned off.
		assertFalse(web.getSettings().getAllowFileAccess());
		// The client returns true and loads the link in the same WebView, so links do not leave
		// the app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://school-portal.example/menu/more.html"));
		assertEquals("http://school-portal.example/menu/more.html", shadowOf(web).getLastLoadedUrl());

		Activity syllabus = Phone.cell(main, 1);
		// For a teacher the day/week switch is shown.
		assertEquals(View.VISIBLE, syllabus.findViewById(R.id.syllabus_page_rg).getVisibility());
		String day = fetch(loaded(syllabus, R.id.syllabus_page_webview));
		String[] days = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes an array that starts at Sunday; on
		// a Wednesday, 4 becomes days[3].
		assertTrue(day, day.contains("今日课程 " + days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1])
				&& day.contains("<h4>一年级一班</h4>") && day.contains("<h4>一年级二班</h4>"));
		syllabus.findViewById(R.id.syllabus_page_rb_week).performClick();
		// Switching to the week view changes only the method parameter of the page URL.
		assertTrue(loaded(syllabus, R.id.syllabus_page_webview).endsWith("&params.method=appSylTea"));
		String week = fetch(loaded(syllabus, R.id.syllabus_page_webview));
		assertTrue(week, week.contains("王老师 本周课表（语文）") && week.contains("<tr><td>星期一</td><td>第1节</td><td>一年级一班</td></tr>")
				&& week.contains("<tr><td>星期一</td><td>第2节</td><td>一年级二班</td></tr>"));
	}
}
