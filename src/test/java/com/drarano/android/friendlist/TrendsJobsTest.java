/*
 * Exercises the class feed end to end, with the app under Robolectric on one side and direct HTTP
 * calls to the school API and file server acting for other users on the other. The static helpers
 * fall into two groups. Server setup: edu posts a form with the acting user's id in a header, and
 * publish and upload build on it. Screen reading and driving: feed opens the home cell and
 * settles, row, text, block and comments read adapter views, and send and addPhoto drive the
 * dialogs. Tests log several accounts in turn into one Phone and tag posts with System.nanoTime().
 * The last test, feedRules, checks only the server's answers.
 */
package com.drarano.android.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Launcher;
import com.drarano.android.MediaProvider;
import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.friendlist.pubish.TrendPublishActivity;
import com.drarano.android.login.MainActivity;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.data.StaticData;
import com.drarano.servicesImpl.HeartService;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.servicesImpl.XmppService;
import com.drarano.xml.bean.IMLT;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The class feed 成长圈, from the home grid against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TrendsJobsTest {
	/**
	 * Runs the app's logins, settling and waits, and is closed after every test.
	 */
	private final Phone phone = new Phone();

	/** The phone as a device: its SD card, its media provider. */
	@Before
	public void device() {
		// MediaProvider.install runs before each test, and the gallery test adds photo paths to
		// its pictures list.
		MediaProvider.install();
	}

	@After
	public void end() {
		phone.close();
	}

	/** The feed as the home grid's cell 成长圈 opens it, its first page loaded. */
	static Trends_MainActivity feed(MainActivity main) throws Exception {
		// Cell 8 of the home grid opens the feed, and settling lets its first page load before any
		// rows are read.
		Trends_MainActivity feed = (Trends_MainActivity) Phone.cell(main, 8);
		Phone.settle();
		return feed;
	}

	static ListView list(Trends_MainActivity feed) {
		// The feed's list sits inside a ZonePullDownView, and the helpers read rows through its
		// inner ListView, whose position 0 is the header.
		return ((ZonePullDownView) feed.findViewById(R.id.trends_main_listView)).getListView();
	}

	/** Row i of the feed as drawn (row 0 is the header). */
	static View row(Trends_MainActivity feed, int i) {
		ListView list = list(feed);
		// A null convertView makes the adapter build a fresh view from the data as it is at call
		// time.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A JPEG of w×h where a device's gallery or camera would have left it. */
	static File photo(String name, int w, int h) throws Exception {
		// Parent folders are made first. The bitmap is filled with one colour and saved as a JPEG
		// at quality 90, so the file's pixel size is exactly w by h.
		File file = new File(name);
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Another phone's request to the school's server: EDU code with its form fields (name, value …) as user uid; the JSON answer. */
	static String edu(String uid, String code, String... fields) throws Exception {
		// The EDU code goes in the m query parameter and the acting user in the HUID header. The
		// body is name=value pairs joined by &, with values URL-encoded as UTF-8; for example,
		// fields "A", "x y" post A=x+y. Fields must come in name, value pairs.
		HttpURLConnection c = (HttpURLConnection) new URL("http://school-api.example/edu/?m=" + code).openConnection();
		c.setRequestProperty("HUID", uid);
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// The \A delimiter turns the whole stream into one token, and an empty reply gives "".
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/** Uploads a w×h JPEG to the file server as a phone does; its URL. */
	static String upload(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The JPEG is posted as a single multipart part named file, with a fixed boundary. The
		// server's answer is the stored file's URL, and ?wXh is appended to it; for 120 by 80 that
		// gives ?120X80, the size the feed later reads.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/upload/UploadExtension").openConnection();
		c.setRequestProperty("Content-Type", "multipart/form-data;boundary=******");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write("--******\r\nContent-Disposition:form-data;name=\"file\";filename=\"p.jpg\"\r\n\r\n".getBytes("UTF-8"));
		out.write(jpeg.toByteArray());
		out.write("\r\n--******--\r\n".getBytes("UTF-8"));
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim() + "?" + w + "X" + h;
	}

	/** The columns a grid of pictures takes in a row of the screen's width. */
	static int columns(GridView grid) {
		// Measured at an exact width of 300 px with free height, the grid settles its own column
		// count. The tests expect 3 for two pictures and 1 for a single gif.
		grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		return grid.getNumColumns();
	}

	/** Publishes a trend from another phone; its DTID. */
	static String publish(String uid, String classId, String content, String uri) throws Exception {
		// TYPE is 3 for text alone and 31 when a picture URI is given, with an empty URI
		// otherwise. The new trend's id is read from the answer's TDID key.
		String json = edu(uid, "EDU9002", "CLAID", classId, "CONTENT", content, "UID", uid, "TYPE", uri == null ? "3" : "31", "URI", uri == null ? "" : uri);
		return new JSONObject(json).getString("TDID");
	}

	/** The praise and comment block of a feed row. */
	static View block(View row) {
		// Each feed row nests a one-item ListView, and its single view holds the praise names, the
		// praise, comment and delete buttons, and the comment lines.
		ListView zan = (ListView) row.findViewById(R.id.trends_main_zan_listview);
		return zan.getAdapter().getView(0, null, zan);
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		// Goes down at y 0, moves to y 50 and then y 400, and lifts at y 400. The test then
		// expects this drag to reload the newest page.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Types text into the comment dialog that is showing and taps 发送; the toast it gave, if any. */
	static String send(String text) throws Exception {
		// The toast record is reset first, so a null return means this send raised no toast.
		// Settling lets the post finish before reading.
		ShadowToast.reset();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.comm_sendmsg)).setText(text);
		dialog.findViewById(R.id.btn_send).performClick();
		Phone.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The trend detail screen of feed row i, its comments loaded. */
	static CommTrendsInfoActivity detail(Trends_MainActivity feed, int i) throws Exception {
		ListView list = list(feed);
		// Clicking row i starts CommTrendsInfoActivity, and settling lets its comments arrive
		// before it is returned.
		list.performItemClick(row(feed, i), i, i);
		CommTrendsInfoActivity detail = (CommTrendsInfoActivity) Phone.next(feed);
		Phone.settle();
		return detail;
	}

	/** The detail's comments as shown, newest first: "name:text" with the replies under each as "name回复name: text". */
	static List<String> comments(CommTrendsInfoActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.commlist);
		List<String> lines = new ArrayList<String>();
		// Starts at 1 because item 0 of the detail list is the trend itself. Each later item is a
		// comment, followed by its replies, each built by joining the replier name, the reply
		// label, the replied-to name and the text views.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			lines.add(text(r, R.id.comTextViewUserName) + ":" + text(r, R.id.comTextViewContnet));
			ViewGroup children = (ViewGroup) r.findViewById(R.id.trends_header_info_commLayout);
			for (int c = 0; c < children.getChildCount(); c++) {
				View child = children.getChildAt(c);
				lines.add(text(child, R.id.t_comm_name_one) + text(child, R.id.t_comm_name) + text(child, R.id.t_comm_name_two) + text(child, R.id.t_comm_contnet));
			}
		}
		return lines;
	}

	/** Taps the publish screen's "+" cell and the sheet's button of that title. */
	static void addPhoto(TrendPublishActivity pub, int button) {
		GridView grid = (GridView) pub.findViewById(R.id.trend_publish_grid);
		// The last grid cell is the + cell. The sheet opens in the window's decor, so its button
		// is found there by id; in these tests 101 is the camera and 102 the gallery.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.notice_media_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pub.getWindow().getDecorView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publishTextAndPhotosReachesTheClass() throws Exception {
		// The timestamp makes the text unique, so the asserted rows can only be this run's post.
		final String words = "运动会 " + System.nanoTime();
		MainActivity main = phone.login("teacher2");
		Trends_MainActivity feed = feed(main);
		feed.findViewById(R.id.btn_write_trends).performClick();
		final TrendPublishActivity pub = (TrendPublishActivity) Phone.next(feed);
		ShadowToast.reset();
		// Publishing with no text is refused with a toast.
		pub.findViewById(R.id.btn_publish).performClick();
		assertEquals("说点儿什么吧~", ShadowToast.getTextOfLatestToast());
		// sharing: neither weibo client is on the phone, so nothing is shared
		pub.findViewById(R.id.trend_publish_sina).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微博客户端不支持 SDK 分享"));
		pub.findViewById(R.id.trend_publish_tencent).performClick();
		assertEquals("请安装腾讯微博客户端！", ShadowToast.getTextOfLatestToast());

		// 从相册选择 (the gallery gives back a path) and 拍照 (the camera writes the file it was asked for)
		MediaProvider.pictures.add(photo(Environment.getExternalStorageDirectory() + "/DCIM/Camera/p1.jpg", 320, 240).getPath());
		addPhoto(pub, 102);
		Activity gallery = Phone.next(pub);
		ListView folders = (ListView) gallery.findViewById(R.id.gallery_lsv);
		folders.getAdapter().getView(0, null, folders).performClick();
		Activity show = Phone.next(gallery);
		GridView grid = (GridView) show.findViewById(R.id.select_gallery_grid);
		((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gallery_selected_img)).setChecked(true);
		show.findViewById(R.id.select_gallery_finish).performClick();
		// Results are passed back by hand, innermost first: the picture grid answers the gallery,
		// then the gallery answers the publisher.
		shadowOf(gallery).receiveResult(show.getIntent(), shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		shadowOf(pub).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		phone.waitFor("gallery photo", new Callable<Boolean>() {
			public Boolean call() {
				return PublicModuleUtil.getPhotoCount(pub) == 1;
			}
		});
		addPhoto(pub, 101);
		Intent camera = shadowOf(pub).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is expected to write to the path the publisher chose, so a 200 by 400 file is
		// created there before RESULT_OK arrives with no data.
		photo(PublicModuleUtil.getPhotoPath(pub), 200, 400);
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, PublicModuleUtil.getPhotoCount(pub));

		((EditText) pub.findViewById(R.id.edit_text)).setText(words);
		pub.findViewById(R.id.btn_publish).performClick();
		phone.waitFor("published", new Callable<Boolean>() {
			public Boolean call() {
				return pub.isFinishing();
			}
		});
		// The publisher's result goes back to the feed, which reloads. Row 1, below the header,
		// must be the new post with both pictures, whose URLs end in their size suffix, e.g.
		// ?320X240 for the gallery photo.
		shadowOf(feed).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		Phone.settle();
		View top = row(feed, 1);
		assertEquals(words, text(top, R.id.TextViewSummary));
		assertEquals("李老师", text(top, R.id.TextViewUserName));
		ListAdapter pictures = ((GridView) top.findViewById(R.id.list_item_grid)).getAdapter();
		assertEquals(2, pictures.getCount());
		// The regex allows the file server's URL with or without an explicit port 80.
		assertTrue(((IMLT) pictures.getItem(0)).getBIG().matches("http://127.0.0.1(:80)?/upload/files/\\w+\\.jpg\\?320X240"));
		assertTrue(((IMLT) pictures.getItem(1)).getBIG().endsWith(".jpg?200X400"));

		// parent1 (class 1): the new-trend notice badges the cell, the trend tops the feed
		main = phone.login("parent1");
		// Another account in the same class gets the new-trend notice, which makes the number on
		// cell 8 of the home grid visible.
		final GridView home = (GridView) Phone.tab(main, R.id.homepage_tab_btn, "homepage").findViewById(R.id.main_center_gridview);
		phone.waitFor("badge", new Callable<Boolean>() {
			public Boolean call() {
				return home.getAdapter().getView(8, null, grid).findViewById(R.id.txt_num).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(Integer.parseInt(text(home.getAdapter().getView(8, null, home), R.id.txt_num)) > 0);
		feed = feed(main);
		assertEquals(words, text(row(feed, 1), R.id.TextViewSummary));
		// Opening the feed clears the cell's number.
		assertEquals(View.GONE, home.getAdapter().getView(8, null, home).findViewById(R.id.txt_num).getVisibility());
	}

	@Test
	public void feedPagesNewestFirstAndRefreshes() throws Exception {
		String mark = " " + System.nanoTime();
		// Setup goes through the server only: first a gif post, whose URI ends in _0, then nine
		// text posts alternating between two users. A tenth post follows with an emoticon and two
		// pictures, and it gets three praises and one comment.
		String gif = edu("3002", "EDU9002", "CLAID", "2", "CONTENT", "动图" + mark, "UID", "3002", "TYPE", "31",
				"URI", upload(120, 80) + "_0");
		for (int i = 1; i <= 9; i++) {
			publish(i % 2 == 0 ? "2001" : "3002", "2", "第" + i + "条" + mark, null);
		}
		String last = publish("3002", "2", "[微笑]第10条" + mark, upload(64, 48) + "," + upload(48, 64));
		for (String uid : new String[] { "3002", "3004", "2001" }) {
			edu(uid, "EDU9004", "DTID", last, "OPTTYPE", "1", "UID", uid);
		}
		edu("2001", "EDU9003", "TDID", last, "CONTENT", "好看", "UID", "2001");

		// teacher1 has two classes: the drawer switches to 一年级二班
		Trends_MainActivity feed = feed(phone.login("teacher1"));
		ListView classes = (ListView) feed.findViewById(R.id.class_and_grade_list);
		// This account teaches two classes, and item 1 of the class drawer switches the feed to
		// class 2, where these posts were made.
		classes.getAdapter().getView(1, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
		ListView list = list(feed);
		// The wrapped adapter has 11 items: the ten newest posts, then the bottom item at list
		// position 11 that asks for the next page.
		assertEquals(11, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View top = row(feed, 1);
		assertEquals("刘妈妈", text(top, R.id.TextViewUserName));
		// Publish times are shown as MM-dd HH:mm.
		assertTrue(text(top, R.id.TextViewPulTime).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		Spanned words = (Spanned) ((TextView) top.findViewById(R.id.TextViewSummary)).getText();
		assertEquals("[微笑]第10条" + mark, words.toString());
		// The [微笑] code stays in the text but is drawn as exactly one ImageSpan.
		assertEquals(1, words.getSpans(0, words.length(), ImageSpan.class).length);
		GridView pictures = (GridView) top.findViewById(R.id.list_item_grid);
		assertEquals(3, columns(pictures));
		assertEquals(2, pictures.getAdapter().getCount());
		View block = block(top);
		assertEquals("王老师,陈妈妈", text(block, R.id.commZanImgView_tv_one));
		// Two praising names are shown, and the second text gives the total of 3.
		assertEquals("等3人觉得很赞", text(block, R.id.commZanImgView_tv_two));
		assertEquals("王老师:", text(((ViewGroup) block.findViewById(R.id.dtCommLayout)).getChildAt(0), R.id.t_comm_name_two));
		assertEquals("第9条" + mark, text(row(feed, 2), R.id.TextViewSummary));
		// Newest first: row 2 is the ninth post and row 10 the first.
		assertEquals("第1条" + mark, text(row(feed, 10), R.id.TextViewSummary));

		// the bottom asks for the next page: the gif, one picture sized from its "WxH", with its badge
		list.getAdapter().getView(11, null, list).performClick();
		Phone.settle();
		View old = row(feed, 11);
		assertEquals("动图" + mark, text(old, R.id.TextViewSummary));
		pictures = (GridView) old.findViewById(R.id.list_item_grid);
		// A single picture takes one column, and its image size comes from the URL suffix, 120 by
		// 80; the gif badge is visible.
		assertEquals(1, columns(pictures));
		View picture = pictures.getAdapter().getView(0, null, pictures);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.trend_main_gridview_gif).getVisibility());
		assertEquals(120, picture.findViewById(R.id.trend_main_gridview_img).getLayoutParams().width);
		assertEquals(80, picture.findViewById(R.id.trend_main_gridview_img).getLayoutParams().height);

		// pull-down: the newest again
		publish("3004", "2", "刷新" + mark, null);
		// A new post is made on the server before pulling, so after the reload it is row 1 and the
		// page is back to 11 items.
		pull(list);
		Phone.settle();
		assertEquals("刷新" + mark, text(row(feed, 1), R.id.TextViewSummary));
		assertEquals(11, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void praiseAndTakeItBack() throws Exception {
		String words = "赞一个 " + System.nanoTime();
		publish("2002", "1", words, null);
		Trends_MainActivity feed = feed(phone.login("parent1"));
		assertEquals(words, text(row(feed, 1), R.id.TextViewSummary));
		// Tapping the praise button toggles the reader's own praise. The second account's praise
		// is listed before the first one's, and the first account's second tap removes only its
		// own name.
		block(row(feed, 1)).findViewById(R.id.commZanOptLayout).performClick();
		Phone.settle();
		assertEquals("张爸爸", text(block(row(feed, 1)), R.id.commZanImgView_tv_one));

		feed = feed(phone.login("teacher2"));
		View block = block(row(feed, 1));
		assertEquals("张爸爸", text(block, R.id.commZanImgView_tv_one));
		block.findViewById(R.id.commZanOptLayout).performClick();
		Phone.settle();
		assertEquals("李老师,张爸爸", text(block(row(feed, 1)), R.id.commZanImgView_tv_one));

		feed = feed(phone.login("parent1"));
		block = block(row(feed, 1));
		assertEquals("李老师,张爸爸", text(block, R.id.commZanImgView_tv_one));
		block.findViewById(R.id.commZanOptLayout).performClick();
		Phone.settle();
		assertEquals("李老师", text(block(row(feed, 1)), R.id.commZanImgView_tv_one));
		// The server agrees: read as 2002, whose praise remains, ZANNUMB is 1 and ISFAVOR is 1.
		JSONObject kept = new JSONArray(edu("2002", "EDU9001", "CLAID", "1", "MID", "0", "PASE", "1", "FLAG", "L")).getJSONObject(0);
		assertEquals(words, kept.getString("CNT"));
		assertEquals("1", kept.getString("ZANNUMB"));
		assertEquals("1", kept.getString("ISFAVOR"));
	}

	@Test
	public void takingBackAPraiseKeepsAnotherUsersOfTheSameName() throws Exception {
		String words = "同名 " + System.nanoTime();
		String trend = publish("3002", "2", words, null);
		// parent3 is 陈妈妈 twice: 3003 (class 1) and 3004 (class 2) both praise, 刘妈妈 between them
		for (String uid : new String[] { "3003", "3002", "3004" }) {
			edu(uid, "EDU9004", "DTID", trend, "OPTTYPE", "1", "UID", uid);
		}
		// 3004 logs in: as Phone.open, with the role screen between login and TbCacheActivity
		Phone.speaker();
		new SharePreferenceUtil(phone.app, "UserLoginCon").setIsAutoLogin(false);
		Activity login = new Launcher().start();
		assertEquals(null, Phone.submit(login, "parent3", "123456"));
		Activity roles = Phone.next(login);
		ListView list = (ListView) roles.findViewById(R.id.role_list);
		View role = list.getAdapter().getView(1, null, list);
		role.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		role.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Activity tbCache = Phone.next(roles);
		phone.heart = Robolectric.buildService(HeartService.class).create();
		shadowOf(phone.app).setComponentNameAndServiceForBindService(new ComponentName(phone.app, HeartService.class), phone.heart.get().onBind(null));
		MainActivity main = (MainActivity) Phone.next(tbCache);
		phone.synced();
		assertEquals("3004", StaticData.getInstance().getUserID());

		Trends_MainActivity feed = feed(main);
		assertEquals(words, text(row(feed, 1), R.id.TextViewSummary));
		assertEquals("陈妈妈,刘妈妈", text(block(row(feed, 1)), R.id.commZanImgView_tv_one));
		block(row(feed, 1)).findViewById(R.id.commZanOptLayout).performClick();
		Phone.settle();
		assertEquals("刘妈妈,陈妈妈", text(block(row(feed, 1)), R.id.commZanImgView_tv_one));
	}

	@Test
	public void commentFromTheRowAndTheDetailAndReply() throws Exception {
		String words = "评论我 " + System.nanoTime();
		publish("2002", "1", words, null);
		Trends_MainActivity feed = feed(phone.login("parent1"));
		block(row(feed, 1)).findViewById(R.id.commOptLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Blank or whitespace-only text is refused with a toast. Real text raises no toast and
		// shows at once as the row's first comment line.
		assertEquals("评论内容不能为空！", send("  "));
		assertEquals(null, send("从列表评论"));
		View line = ((ViewGroup) block(row(feed, 1)).findViewById(R.id.dtCommLayout)).getChildAt(0);
		assertEquals("张爸爸:", text(line, R.id.t_comm_name_two));
		assertEquals("从列表评论", text(line, R.id.t_comm_contnet));

		CommTrendsInfoActivity detail = detail(feed, 1);
		assertEquals(Arrays.asList("张爸爸:从列表评论"), comments(detail));
		detail.findViewById(R.id.commTrendsOptLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论内容不能为空！", send(""));
		assertEquals(null, send("从详情评论"));
		// The detail lists comments newest first, so the comment made from the detail sits above
		// the one made from the row.
		assertEquals(Arrays.asList("张爸爸:从详情评论", "张爸爸:从列表评论"), comments(detail));
		// back in the feed, which reloads: a tap on the list before the reload has come
		detail.findViewById(R.id.comm_btn_return).performClick();
		// The detail's result is handed to the feed, which reloads. A tap lands on the list before
		// the reload finishes, and after settling row 1 must still be the trend.
		shadowOf(feed).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		ListView rows = list(feed);
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
		Phone.settle();
		assertEquals(words, text(row(feed, 1), R.id.TextViewSummary));

		detail = detail(feed(phone.login("teacher2")), 1);
		ListView list = (ListView) detail.findViewById(R.id.commlist);
		// Item 2 is the older comment, since item 0 is the trend. Its reply area opens a reply
		// dialog, and the reply then shows nested under that comment, for the replier now and for
		// the commenter on reopening.
		list.getAdapter().getView(2, null, list).findViewById(R.id.trends_comm_info_three_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, send("谢谢"));
		assertEquals(Arrays.asList("张爸爸:从详情评论", "张爸爸:从列表评论", "李老师回复张爸爸: 谢谢"), comments(detail));

		detail = detail(feed(phone.login("parent1")), 1);
		assertEquals(Arrays.asList("张爸爸:从详情评论", "张爸爸:从列表评论", "李老师回复张爸爸: 谢谢"), comments(detail));
	}

	@Test
	public void aPhotoNotReadyFailsThePostRatherThanDroppingIt() throws Exception {
		Trends_MainActivity feed = feed(phone.login("teacher2"));
		feed.findViewById(R.id.btn_write_trends).performClick();
		final TrendPublishActivity pub = (TrendPublishActivity) Phone.next(feed);
		for (int n = 0; n < 2; n++) {
			Thread.sleep(5);
			addPhoto(pub, 101);
			Intent camera = shadowOf(pub).getNextStartedActivity();
			photo(PublicModuleUtil.getPhotoPath(pub), 200, 400);
			shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the first photo's copy is still being made when publish is tapped
		((List<Map<String, Object>>) ReflectionHelpers.getField(pub, "gridList")).get(0).remove("path");
		ShadowToast.reset();
		pub.findViewById(R.id.btn_publish).performClick();
		phone.waitFor("answered", new Callable<Boolean>() {
			public Boolean call() {
				return pub.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("动态发表失败...", ShadowToast.getTextOfLatestToast());
		assertFalse(pub.isFinishing());
	}

	@Test
	public void publishTextAloneAndDeleteIt() throws Exception {
		String mark = " " + System.nanoTime();
		publish("2002", "1", "留下" + mark, null);
		Trends_MainActivity feed = feed(phone.login("teacher2"));
		// text alone, from the feed's 我要发表动态
		feed.findViewById(R.id.rl_write_trends).performClick();
		final TrendPublishActivity pub = (TrendPublishActivity) Phone.next(feed);
		((EditText) pub.findViewById(R.id.edit_text)).setText("删掉" + mark);
		pub.findViewById(R.id.btn_publish).performClick();
		phone.waitFor("published", new Callable<Boolean>() {
			public Boolean call() {
				return pub.isFinishing();
			}
		});
		shadowOf(feed).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		Phone.settle();
		assertEquals("删掉" + mark, text(row(feed, 1), R.id.TextViewSummary));
		View block = block(row(feed, 1));
		// The delete button is visible on the author's own trend. After deleting, the older post
		// is row 1 again, and another account sees no delete button on it.
		assertEquals(View.VISIBLE, block.findViewById(R.id.commdeleteOptLayout).getVisibility());
		block.findViewById(R.id.commdeleteOptLayout).performClick();
		Phone.settle();
		assertEquals("留下" + mark, text(row(feed, 1), R.id.TextViewSummary));

		feed = feed(phone.login("parent1"));
		assertEquals("留下" + mark, text(row(feed, 1), R.id.TextViewSummary));
		assertEquals(View.GONE, block(row(feed, 1)).findViewById(R.id.commdeleteOptLayout).getVisibility());
	}

	@Test
	public void atMeListsWhatConcernsTheUser() throws Exception {
		String mark = " " + System.nanoTime();
		String commented = publish("2002", "1", "评论过" + mark, null);
		// Account 3001 (parent1) comments on another user's post, an unrelated post follows, and
		// then 3001 posts one of its own. The at-me list must start with the own post and then the
		// commented one, and it must not contain the unrelated post; the loop leaves out the
		// adapter's last item.
		edu("3001", "EDU9003", "TDID", commented, "CONTENT", "好", "UID", "3001");
		publish("2002", "1", "无关" + mark, null);
		publish("3001", "1", "自己的" + mark, null);
		Trends_MainActivity feed = feed(phone.login("parent1"));
		row(feed, 0).findViewById(R.id.rl_zone_atme).performClick();
		TrendsAtMeActivity atMe = (TrendsAtMeActivity) Phone.next(feed);
		Phone.settle();
		ListView list = ((PullDownView) atMe.findViewById(R.id.trends_atme_listView)).getListView();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			shown.add(text(list.getAdapter().getView(i, null, list), R.id.trends_atme_tv_content));
		}
		assertEquals(Arrays.asList("自己的" + mark, "评论过" + mark), shown.subList(0, 2));
		assertTrue(!shown.contains("无关" + mark));
	}

	@Test
	public void picturesOpenInThePager() throws Exception {
		publish("2002", "1", "三张 " + System.nanoTime(), upload(30, 20) + "," + upload(40, 20) + "," + upload(50, 20));
		Trends_MainActivity feed = feed(phone.login("parent1"));
		GridView pictures = (GridView) row(feed, 1).findViewById(R.id.list_item_grid);
		// Tapping the second of three pictures opens the pager at index 1 of 3. After moving to
		// index 2, the wait polls the pager's children until one shows 3/3 with its image drawn.
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.trend_main_gridview_img).performClick();
		ImagePagerActivity pager = (ImagePagerActivity) Phone.next(feed);
		final ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		phone.waitFor("third picture", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pages.getChildCount(); i++) {
					View page = pages.getChildAt(i);
					if (text(page, R.id.item_page_text).equals("3/3") && ((ImageView) page.findViewById(R.id.image)).getDrawable() != null) return true;
				}
				return false;
			}
		});
	}

	@Test
	public void newTrendNoticeInTheBackground() throws Exception {
		final MainActivity main = phone.login("parent1");
		phone.waitFor("online", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated();
			}
		});
		// the user has gone to another app
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other", "com.other.Home");
		// With another package's activity on top of the task list, the new trend is announced as
		// notification 8, with the feed's title and text.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
		publish("2002", "1", "后台 " + System.nanoTime(), null);
		final NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		phone.waitFor("notified", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notices).getNotification(8) != null;
			}
		});
		Notification notice = shadowOf(notices).getNotification(8);
		assertEquals("成长圈", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有条新动态！", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the tap brings the main screen back, which opens the feed
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(notice.contentIntent).getSavedIntent()));
		assertEquals(Trends_MainActivity.class, Phone.next(main).getClass());
	}

	/** The server's rules: the MID cursor, praise toggling and ISFAVOR per reader, who may delete, reply nesting, who sees a class. */
	@Test
	public void feedRules() throws Exception {
		String mark = " " + System.nanoTime();
		String a = publish("3002", "2", "甲" + mark, null), b = publish("3002", "2", "乙" + mark, null), c = publish("3002", "2", "丙" + mark, null);
		// MID 0 asks for the newest, PASE is the page size, and FLAG L pages toward older posts.
		// With MID b the page starts at a, just below b, and ids keep falling. A user outside
		// class 2 gets [].
		JSONArray page = new JSONArray(edu("2001", "EDU9001", "CLAID", "2", "MID", "0", "PASE", "2", "FLAG", "L"));
		assertEquals(2, page.length());
		assertEquals(c, page.getJSONObject(0).getString("DTID"));
		assertEquals(b, page.getJSONObject(1).getString("DTID"));
		page = new JSONArray(edu("2001", "EDU9001", "CLAID", "2", "MID", b, "PASE", "10", "FLAG", "L"));
		assertEquals(a, page.getJSONObject(0).getString("DTID"));
		for (int i = 1; i < page.length(); i++) {
			assertTrue(Integer.parseInt(page.getJSONObject(i).getString("DTID")) < Integer.parseInt(page.getJSONObject(i - 1).getString("DTID")));
		}
		assertEquals("[]", edu("3001", "EDU9001", "CLAID", "2", "MID", "0", "PASE", "10", "FLAG", "L"));

		// praise twice counts once; ISFAVOR is the reader's own
		assertEquals("1", new JSONObject(edu("2001", "EDU9004", "DTID", c, "OPTTYPE", "1", "UID", "2001")).getString("ZANNUMB"));
		assertEquals("1", new JSONObject(edu("2001", "EDU9004", "DTID", c, "OPTTYPE", "1", "UID", "2001")).getString("ZANNUMB"));
		assertEquals("2", new JSONObject(edu("3002", "EDU9004", "DTID", c, "OPTTYPE", "1", "UID", "3002")).getString("ZANNUMB"));
		assertEquals("1", new JSONObject(edu("3002", "EDU9004", "DTID", c, "OPTTYPE", "0", "UID", "3002")).getString("ZANNUMB"));
		JSONObject seen = new JSONArray(edu("2001", "EDU9001", "CLAID", "2", "MID", "0", "PASE", "1", "FLAG", "L")).getJSONObject(0);
		assertEquals("1", seen.getString("ISFAVOR"));
		assertEquals("王老师", seen.getJSONArray("ZANLS").getJSONObject(0).getString("name"));
		assertEquals("0", new JSONArray(edu("3002", "EDU9001", "CLAID", "2", "MID", "0", "PASE", "1", "FLAG", "L")).getJSONObject(0).getString("ISFAVOR"));

		// only the author deletes
		assertEquals("1", new JSONObject(edu("2001", "EDU9006", "DTID", b, "TYPE", "3", "TARGETID", "2")).getString("STATUS"));
		assertEquals("0", new JSONObject(edu("3002", "EDU9006", "DTID", b, "TYPE", "3", "TARGETID", "2")).getString("STATUS"));
		page = new JSONArray(edu("2001", "EDU9001", "CLAID", "2", "MID", c, "PASE", "1", "FLAG", "L"));
		assertEquals(a, page.getJSONObject(0).getString("DTID"));

		// a reply hangs under its comment, in the detail only
		String comment = new JSONObject(edu("3004", "EDU9003", "TDID", a, "CONTENT", "问", "UID", "3004")).getString("COMMID");
		edu("2001", "EDU9003", "TDID", a, "CONTENT", "答", "UID", "2001", "PID", comment, "UNAME", "陈妈妈");
		JSONObject detail = new JSONObject(edu("3002", "EDU9005", "DTID", a));
		assertEquals("甲" + mark, detail.getString("DetailContent"));
		JSONArray replies = detail.getJSONArray("ReplyList");
		assertEquals(1, replies.length());
		JSONObject child = replies.getJSONObject(0).getJSONArray("childList").getJSONObject(0);
		assertEquals("答", child.getString("CNT"));
		assertEquals(comment, child.getString("PID"));
		assertEquals("陈妈妈", child.getString("REPNAME"));
		page = new JSONArray(edu("2001", "EDU9001", "CLAID", "2", "MID", c, "PASE", "1", "FLAG", "L"));
		assertEquals(1, page.getJSONObject(0).getJSONArray("COMLS").length());
	}
}
