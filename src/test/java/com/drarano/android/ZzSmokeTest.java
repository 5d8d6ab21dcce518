package com.drarano.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.drarano.android.login.MainActivity;
import com.drarano.data.StaticData;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Throwaway smoke run: opens every screen for a teacher and a parent. */
@RunWith(RobolectricTestRunner.class)
public class ZzSmokeTest {
	static String current = "";
	static List<String> failures = new ArrayList<String>();
	static Gson gson = new Gson();

	static <T> T bean(Class<T> c, String json) {
		return gson.fromJson(json, c);
	}

	void loginAs(String type) {
		StaticData d = StaticData.getInstance();
		boolean teacher = "2".equals(type);
		d.setUserID(teacher ? "t1" : "p1");
		d.setUserType(type);
		d.setUserName(teacher ? "王老师" : "李家长");
		d.setLoginName(teacher ? "teacher1" : "parent1");
		d.setUserPWD("123456");
		d.setRole(teacher ? "教师" : "家长");
		d.setScID("s1");
		d.SetIMID("im1");
		d.SetSN("sn");
		d.SetDM("school.example");
		d.SetXmppServerIP("127.0.0.1");
		d.SetXmppServerPort(5222);
		d.SetFileServerInfo("127.0.0.1");
		d.SetFileServerPort("80");
		d.SetIIP("127.0.0.1");
		d.SetKey("k");
		if (teacher) {
			d.setTeacher_CLID(new String[] { "1", "2" });
			d.setTeacher_CLName(new String[] { "一班", "二班" });
			d.setClassid("");
		} else {
			d.setTeacher_CLID(new String[] { "" });
			d.setTeacher_CLName(new String[] { "" });
			d.setClassid("1");
		}
		if (System.getenv("SMOKE_EMPTYDB") == null) seed(teacher);
		if (System.getenv("SMOKE_BIND") != null) {
			android.app.Application app = RuntimeEnvironment.getApplication();
			com.drarano.servicesImpl.HeartService hs = Robolectric.buildService(com.drarano.servicesImpl.HeartService.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.drarano.servicesImpl.HeartService.class), hs.onBind(null));
		}
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "UserLoginCon");
		util.setId(d.getLoginName());
		util.setPasswd("123456");
		util.setUserId(d.getUserID());
	}

	void seed(boolean teacher) {
		com.drarano.db.DbUtil db = com.drarano.db.DbUtil.getDatabase(RuntimeEnvironment.getApplication(), StaticData.getInstance().getUserID());
		UserInfo me = user(teacher ? 2 : 3);
		me.setId(StaticData.getInstance().getUserID());
		me.setName(StaticData.getInstance().getUserName());
		me.setClassId("1");
		me.setSchoolId("s1");
		me.setSchName("学校");
		db.addUserInfo(me);
		db.addUserInfo(user(2));
		db.addUserInfo(user(3));
		String[][] classes = teacher ? new String[][] { { "sgcp_1", "一班" }, { "sgcp_2", "二班" } } : new String[][] { { "sgcp_1", "一班" } };
		for (String[] c : classes) {
			com.drarano.xml.bean.ClassInfo ci = new com.drarano.xml.bean.ClassInfo();
			ci.setId(c[0]);
			ci.setName(c[1]);
			ci.setPhotoUrl("");
			db.addClassInfo(ci);
			for (String mid : new String[] { me.getId(), "t2", "p2" }) {
				com.drarano.xml.bean.ClassMemberInfo cm = new com.drarano.xml.bean.ClassMemberInfo();
				cm.setClassId(c[0]);
				cm.setMemberId(mid);
				cm.setNickName(mid);
				db.addClassMemberInfo(cm);
			}
		}
		db.addGroupInfo(group());
		for (String mid : new String[] { me.getId(), "t2" }) {
			com.drarano.xml.bean.GroupMemberInfo gm = new com.drarano.xml.bean.GroupMemberInfo();
			gm.setGroupId("g1");
			gm.setMemberId(mid);
			gm.setNickName(mid);
			db.addGroupMemberInfo(gm);
		}
		new com.drarano.android.main.work.CourseXmlFile(RuntimeEnvironment.getApplication(), "s1").setCourse("语文", "1");
	}

	UserInfo user(int type) {
		UserInfo u = new UserInfo();
		u.setId(type == 2 ? "t2" : "p2");
		u.setName(type == 2 ? "张老师" : "赵家长");
		u.setUserType(type);
		u.setPhotoUrl("");
		u.setMobile("13800000000");
		u.setSignature("");
		if (type == 3) {
			ChInfo ch = new ChInfo();
			ch.setChName("小明");
			ch.setChilId("c1");
			ch.setClaId("1");
			ch.setClaName("一班");
			ch.setSchName("学校");
			u.setChInfoList(new ArrayList<ChInfo>(Arrays.asList(ch)));
		}
		return u;
	}

	GroupInfo group() {
		GroupInfo g = new GroupInfo();
		g.setId("g1");
		g.setName("群");
		g.setgOwnerId("t1");
		g.setPhotoUrl("");
		return g;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	Intent intentFor(String cls, String type) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
		String n = cls.substring(cls.lastIndexOf('.') + 1);
		String hw = "{\"HID\":\"h1\",\"HNM\":\"作业\",\"HTNM\":\"语文\",\"HCN\":\"{\\\"text\\\":\\\"做题\\\",\\\"photoPath\\\":\\\"\\\",\\\"voicePath\\\":\\\"\\\",\\\"videoPath\\\":\\\"\\\"}\",\"HTM\":\"2024-01-01 10:00:00\",\"HAC\":\"\",\"HUAC\":\"\",\"RP\":\"\",\"HRP\":\"\",\"HTEM\":\"t1\",\"HSIG\":\"0\",\"Clid\":\"1\"}";
		String score = "{\"SRID\":\"s1\",\"SRNM\":\"期中\",\"SRTP\":\"1\",\"SRTM\":\"2024-01-01 10:00:00\",\"CLID\":\"1\",\"CLNA\":\"一班\",\"SYNM\":\"p1,p2\",\"SNNM\":\"p3\"}";
		String scoreP = "{\"SRID\":\"s1\",\"SRNM\":\"期中\",\"SRTM\":\"2024-01-01 10:00:00\",\"SEID\":\"c1\",\"SENM\":\"小明\",\"ISSIGN\":\"1\",\"SIGN\":\"0\",\"TOT\":\"180\",\"RANK\":\"1\",\"ISTOT\":\"1\",\"ISRANK\":\"1\",\"SCLT\":[{\"SJNM\":\"语文\",\"SCO\":\"90\"},{\"SJNM\":\"数学\",\"SCO\":\"90\"}]}";
		switch (n) {
		case "AddRessListInfoActivity": i.putExtra("info", user(3)).putExtra("flag", 1); break;
		case "GroupInfoActivity": case "GroupNameActivity": case "SelectGMemberActivity": i.putExtra("group", group()); break;
		case "ChatMoreActivity": i.putExtra("info", user(3)).putExtra("userType", 2).putExtra("head", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)); break;
		case "ChatMoreBackgroundActivity": case "ChooseBgActivity": i.putExtra("id", "t2"); break;
		case "ChatMoreRecordActivity": i.putExtra("id", "t2").putExtra("messageType", 2); break;
		case "ChatPhotoPreviewActivity": i.putExtra("path", "/sdcard/none.jpg").putExtra("type", 1); break;
		case "ConversationActivity": i.putExtra("info", user(3)).putExtra("person", 2); break;
		case "PlayVideoActivity": i.putExtra("flag", 1).putExtra("videoPath", "/sdcard/none.mp4"); break;
		case "FileExplorerTabActivity": i.putExtra("type", "file"); break;
		case "ImagePagerActivity": i.putExtra("bigImg", new String[] { "http://127.0.0.1/a.jpg" }).putExtra("index", 0).putExtra("Tag", "1"); break;
		case "CommTrendsInfoActivity": case "TrendsAtMeActivity": case "TrendPublishActivity": case "StudentAttendanceHistoryStatisticalActivity": i.putExtra("mClassId", "1"); break;
		case "ChangePasswordActivity": i.putExtra("id", "t1").putExtra("mobile", "13800000000"); break;
		case "ChangeSelectRoleActivity": case "SelectRoleActivity": {
			Object login = bean(Class.forName("com.drarano.xml.bean.LOGIN"), "{\"USERS\":[{\"UID\":\"t1\",\"UNAM\":\"王老师\",\"RNAM\":\"教师\",\"LONA\":\"teacher1\",\"SCHID\":\"s1\",\"IMID\":\"im1\",\"SENA\":\"sn\",\"DOMA\":\"d\",\"IMIP\":\"127.0.0.1\",\"IMSP\":\"5222\",\"FSIP\":\"127.0.0.1\",\"FSP\":\"80\",\"IIP\":\"127.0.0.1\",\"KEY\":\"k\",\"UHPU\":\"\"},{\"UID\":\"p3\",\"UNAM\":\"家长\",\"RNAM\":\"家长\",\"LONA\":\"teacher1\",\"SCHID\":\"s1\",\"IMID\":\"im1\",\"SENA\":\"sn\",\"DOMA\":\"d\",\"IMIP\":\"127.0.0.1\",\"IMSP\":\"5222\",\"FSIP\":\"127.0.0.1\",\"FSP\":\"80\",\"IIP\":\"127.0.0.1\",\"KEY\":\"k\",\"UHPU\":\"\"}]}");
			if (n.equals("SelectRoleActivity")) i.putExtra("login", (Serializable) login).putExtra("account", "teacher1").putExtra("password", "123456");
			else i.putExtra("list", (Serializable) login.getClass().getMethod("getUSERS").invoke(login)).putExtra("mobile", "13800000000");
			break;
		}
		case "StudentAttendanceGetListActivity": i.putExtra("mClassId", "1").putExtra("mSagrId", "a1").putExtra("type", "1"); break;
		case "CommentDetailActivity": i.putExtra("comment", (Serializable) bean(Class.forName("com.drarano.model.CommentInfo"), "{\"RVID\":\"r1\",\"RVTP\":\"1\",\"RVER\":\"t1\",\"RVCN\":\"表现好\",\"RVTM\":\"2024-01-01 10:00:00\",\"RVERS\":\"c1\",\"RCLID\":\"1\",\"CFID\":\"\",\"UCFID\":\"\",\"CFLG\":\"0\",\"SMS\":\"0\"}")); break;
		case "ModelActivity": i.putExtra("mbtp", "1"); break;
		case "ScoreAnalysisPActivity": i.putExtra("scoLst", new ArrayList(Arrays.asList(bean(Class.forName("com.drarano.model.ScoreInfoP"), scoreP)))); break;
		case "ScoreAnalysisTActivity": i.putExtra("type", 1).putExtra("score", (Serializable) bean(Class.forName("com.drarano.model.ScoreInfo"), score)); break;
		case "ScoreInfoParentActivity": i.putExtra("score", (Serializable) bean(Class.forName("com.drarano.model.ScoreInfoP"), scoreP)).putExtra("position", 0); break;
		case "ScoreInfoTeacherActivity": case "SendScoreActivity": i.putExtra("score", (Serializable) bean(Class.forName("com.drarano.model.ScoreInfo"), score)).putExtra("position", 0).putExtra("type", "1"); break;
		case "SendScoreEditListActivity": i.putExtra("classId", "1").putStringArrayListExtra("idList", new ArrayList<String>()).putStringArrayListExtra("nameList", new ArrayList<String>()); break;
		case "ClassNoticeInfoTeacherActivity": i.putExtra("notice", (Serializable) bean(Class.forName("com.drarano.model.ClassNoticeInfo"), "{\"ID\":\"n1\",\"TIT\":\"通知\",\"AUT\":\"王老师\",\"TIM\":\"2024-01-01 10:00:00\",\"NTL\":\"0\",\"CNT\":\"{\\\"text\\\":\\\"内容\\\",\\\"photoPath\\\":\\\"\\\",\\\"voicePath\\\":\\\"\\\"}\",\"CLID\":\"1\",\"HRD\":\"0\",\"URD\":\"\",\"RP\":\"0\"}")); break;
		case "SelectObjectActivity": i.putStringArrayListExtra("id", new ArrayList<String>()).putStringArrayListExtra("name", new ArrayList<String>()); break;
		case "MapLoc": i.putExtra("flag", 2).putExtra("location", "39.915,116.404,北京"); break;
		case "HomeWorkDetailAcitivity": case "HomeWorkDetailPActivity": i.putExtra("homeWork", (Serializable) bean(Class.forName("com.drarano.model.HomeWork"), hw)).putExtra("className", "一班"); break;
		case "HomeWorkTActivity": {
			Map<String, String> m = new HashMap<String, String>();
			m.put("1", "h1");
			ArrayList l = new ArrayList();
			l.add(m);
			i.putParcelableArrayListExtra("hid", (ArrayList<Parcelable>) l);
			break;
		}
		case "ConfirmPersonActivity": i.putExtra("conf", "p1,p2").putExtra("noconf", "p3").putExtra("type", "1"); break;
		case "TaoCanActivity": i.putExtra("taocanlist", new ArrayList()); break;
		case "SelectGalleryActivity": i.putExtra("maxCount", 3).setFlags(1); break;
		case "SelectGalleryShowActivity": i.putExtra("maxCount", 3).putStringArrayListExtra("path", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg"))).setFlags(1); break;
		case "ContactActivity": i.putExtra("flag", 0); break;
		}
		return i;
	}

	void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void fail(String what, Throwable t) {
		StringBuilder sb = new StringBuilder("FAIL " + what + ": " + t);
		Throwable c = t;
		while (c.getCause() != null) { c = c.getCause(); sb.append("\n   caused by " + c); }
		int k = 0;
		for (StackTraceElement e : c.getStackTrace()) {
			if (k++ > 12) break;
			sb.append("\n      at " + e);
		}
		failures.add(sb.toString());
		System.out.println(sb);
	}

	List<Intent> variants(String cls, String n) throws Exception {
		List<Intent> l = new ArrayList<Intent>();
		Class<?> c = Class.forName(cls);
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		switch (n) {
		case "ConversationActivity": l.add(new Intent(ctx, c).putExtra("group", group()).putExtra("person", 1)); l.add(new Intent(ctx, c).putExtra("info", user(2)).putExtra("person", 2)); break;
		case "ContactActivity": l.add(new Intent(ctx, c).putExtra("name", "张老师").putExtra("content", "你好").putExtra("type", 1).putExtra("flag", 1)); break;
		case "MapLoc": l.add(new Intent(ctx, c).putExtra("flag", 0)); l.add(new Intent(ctx, c).putExtra("flag", 1)); break;
		case "AddRessListInfoActivity": l.add(new Intent(ctx, c).putExtra("info", user(2)).putExtra("flag", 0)); break;
		case "ChatMoreActivity": l.add(new Intent(ctx, c).putExtra("info", user(2)).putExtra("userType", 1)); break;
		case "StudentAttendanceStatisticalActivity": l.add(new Intent(ctx, Class.forName("com.drarano.android.main.attendace.StudentAttendanceGetListActivity")).putExtra("mClassId", "1").putExtra("mSagrId", "a1").putExtra("type", "0")); break;
		case "PlayVideoActivity": l.add(new Intent(ctx, c).putExtra("flag", 3).putExtra("videoPath", "http://127.0.0.1/v.mp4").putExtra("name", "h1")); break;
		case "ScoreAnalysisTActivity": l.add(new Intent(ctx, c).putExtra("type", 2).putExtra("detail", (Serializable) bean(Class.forName("com.drarano.model.ScoreDetailInfo"), "{\"TAVG\":\"80\",\"SAVG\":[\"80\"],\"SALT\":[{\"SJNM\":\"语文\"}],\"SCLT\":[]}"))); break;
		case "SendScoreActivity": l.add(new Intent(ctx, c).putExtra("score", (Serializable) bean(Class.forName("com.drarano.model.ScoreInfo"), "{\"SRID\":\"s1\",\"CLID\":\"1\",\"CLNA\":\"一班\"}")).putExtra("position", 0).putExtra("type", "2")); break;
		case "ConfirmPersonActivity": l.add(new Intent(ctx, c).putExtra("conf", "p1").putExtra("noconf", "p2,p3").putExtra("type", "2")); break;
		case "SelectGalleryActivity": l.add(new Intent(ctx, c).setFlags(6)); break;
		case "SelectGalleryShowActivity": l.add(new Intent(ctx, c).putStringArrayListExtra("path", new ArrayList<String>(Arrays.asList("/sdcard/a.mp4"))).setFlags(2)); break;
		case "ImagePagerActivity": l.add(new Intent(ctx, c).putExtra("bigImg", new String[] { "http://127.0.0.1/a.gif" }).putExtra("index", 0).putExtra("Tag", "2").putExtra("flag", "1").putExtra("position", 0)); break;
		}
		return l;
	}

	Activity open(String cls, Intent i) {
		current = cls;
		System.out.println("OPEN " + cls);
		try {
			Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
			settle();
			return a;
		} catch (Throwable t) {
			fail(cls, t);
			return null;
		}
	}

	void runAll(String type) throws Exception {
		loginAs(type);
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
		Matcher m = Pattern.compile("<activity android:name=\"([^\"]+)\"").matcher(manifest);
		List<String> skip = Arrays.asList("MainActivity", "MainCenterActivity", "ChatListActivity", "MyActivity",
				"StudentAttendanceTableActivity", "MyDownloadFragment", "WelcomeLoginActivity", "Viewpager");
		String only = System.getenv("SMOKE_ONLY");
		if (only == null || "MainActivity".matches(only)) {
			loginAs(type);
			MainActivity main = (MainActivity) open("com.drarano.android.login.MainActivity", new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
			if (main != null) {
				int[] tabs = { R.id.session_tab_btn, R.id.contact_tab_btn, R.id.setup_tab_btn, R.id.homepage_tab_btn };
				for (int t : tabs) {
					current = "MainActivity tab " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(t);
					System.out.println("OPEN " + current);
					try {
						main.findViewById(t).performClick();
						settle();
					} catch (Throwable e) {
						fail(current, e);
					}
				}
			}
		}
		while (m.find()) {
			String cls = m.group(1);
			String n = cls.substring(cls.lastIndexOf('.') + 1);
			if (skip.contains(n)) continue;
			if (only != null && !n.matches(only)) continue;
			loginAs(type);
			open(cls, intentFor(cls, type));
			for (Intent v : variants(cls, n)) {
				loginAs(type);
				open(cls + " variant " + v.getExtras(), v);
			}
		}

	}

	@Test
	public void teacher() throws Exception {
		install();
		System.out.println("######## TEACHER");
		runAll("2");
		report("teacher");
	}

	@Test
	public void parent() throws Exception {
		install();
		System.out.println("######## PARENT");
		runAll("3");
		report("parent");
	}

	void install() {
		failures.clear();
		if (System.getenv("SMOKE_SPINNER") != null) System.setProperty("robolectric.useRealSpinnerSelection", "true");
		final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread th, Throwable e) {
				fail(current + " [thread " + th.getName() + "]", e);
			}
		});
	}

	void report(String who) {
		System.out.println("######## SUMMARY " + who + ": " + failures.size() + " failures");
		for (String f : failures) System.out.println(f.split("\n")[0]);
	}
}
