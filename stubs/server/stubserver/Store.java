package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The replacement server's one in-memory store, shared by its HTTP, SOAP and XMPP parts. The seed
 * file (Gson, field names as here) gives what the app can't create itself: the school, its classes
 * and subjects, the users with their logins and children, and optionally a released app version;
 * everything the app sends is kept here while the server runs.
 */
public class Store {
	public String domain = "";
	public School school = new School();
	public List<Clazz> classes = new ArrayList<Clazz>();
	public List<Subject> subjects = new ArrayList<Subject>();
	public List<User> users = new ArrayList<User>();
	/** a newer app version on offer (EDU10002: VERSION, LEVEL, CONTENT, UPURL, CREATETIME), or null */
	public Map<String, String> release;
	/** scores: the school's score sheets (the app never enters scores) and each class's SMS balance (messages left) */
	public List<ScoreSheet> scoreSheets = new ArrayList<ScoreSheet>();
	public Map<String, Integer> smsBalance = new ConcurrentHashMap<String, Integer>();
	/** homework and reviews (Homework): the review types (EDU2009, 101 收藏夹 included) and the system review templates (EDU2004) */
	public List<ReviewType> reviewTypes = new ArrayList<ReviewType>();
	public List<Template> reviewTemplates = new ArrayList<Template>();
	/** attendance area: the roll calls taken (seeded history, and those the app creates) */
	public List<Roll> attendance = new ArrayList<Roll>();

	/** my and settings: the pay packages (BID, NAME, MONEY), the week's menu and the timetable of the classes */
	public List<Map<String, String>> payPackages = new ArrayList<Map<String, String>>();
	/** the payments made before, oldest first (UID, BID, TIME yyyyMMddHHmmss, also the order id): a bank told the school's server */
	public List<Map<String, String>> payments = new ArrayList<Map<String, String>>();
	public List<Meal> weekMenu = new ArrayList<Meal>();
	public List<Lessons> timetable = new ArrayList<Lessons>();
	/** chat area: a class and a teacher in no class yet, for the /admin/... hooks; load adds them to classes and users */
	public List<Clazz> adminClasses = new ArrayList<Clazz>();
	public List<User> adminUsers = new ArrayList<User>();

	/** mobile → the last verification code sent to it, and mobiles whose code has been checked */
	public final transient Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	public final transient Map<String, Boolean> verified = new ConcurrentHashMap<String, Boolean>();
	/** user id → logins counted (EDU10017) */
	public final transient Map<String, Integer> loginCounts = new ConcurrentHashMap<String, Integer>();
	/** stored name → bytes of the files uploaded */
	public final transient Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public static class School {
		public String id = "", name = "";
	}

	public static class Clazz {
		public String id = "", name = "";
		/** user ids of the class's teachers */
		public List<String> teachers = new ArrayList<String>();
	}

	public static class Subject {
		public String SID = "", SNAME = "";
	}

	public static class ReviewType {
		public String ID = "", TNAM = "";
	}

	/** A system review template: MBID (numeric, unique), MBTP (its type), BCN (its text). */
	public static class Template {
		public String MBID = "", MBTP = "", BCN = "";
	}

	/** One login entry (a login with two roles is two users with the same login). type 2 teacher, 3 parent; role is RNAM (9 parent). */
	public static class User {
		public String uid = "", login = "", password = "", type = "", role = "", name = "", sex = "", mobile = "", course = "";
		public String email = "", birthday = "", sign = "", photo = "";
		public List<Child> children = new ArrayList<Child>();
	}

	public static class Child {
		public String id = "", name = "", sex = "", birthday = "", classId = "";
	}

	/** One score sheet of a class: its subjects (ids) and each child's scores in their order, null where the child was absent. */
	public static class ScoreSheet {
		public String SRID = "", CLID = "", SRNM = "", SRTP = "", SRTM = "", SCTP = "", SFUL = "100";
		public List<String> subjects = new ArrayList<String>();
		/** child id → scores */
		public Map<String, List<Double>> scores = new LinkedHashMap<String, List<Double>>();
		/** a sheet a teacher sent before the server started: the flags as EDU4004 takes them (PCM, STOT, SRNK), or null */
		public Map<String, String> published;
	}

	/** A roll call of a class (attendance area): UIDS the absent children's parents, HS "1" once sent to them at SENT. */
	public static class Roll {
		public String ID = "", CLID = "", TIM = "", UIDS = "", HS = "0", TID = "", SENT = "";
	}

	/** One day of the week's menu. */
	public static class Meal {
		public String day = "", breakfast = "", lunch = "", snack = "";
	}

	/** A class's lessons on one day (1 Monday … 5 Friday), in order. */
	public static class Lessons {
		public String classId = "", day = "";
		public List<String> lessons = new ArrayList<String>();
	}

	public static Store load(String seed) throws Exception {
		Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seed)), "UTF-8");
		try {
			Store s = new Gson().fromJson(in, Store.class);
			s.classes.addAll(s.adminClasses);
			s.users.addAll(s.adminUsers);
			return s;
		} finally {
			in.close();
		}
	}

	public User user(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) return u;
		}
		return null;
	}

	public List<User> byLogin(String login) {
		List<User> list = new ArrayList<User>();
		for (User u : users) {
			if (u.login.equals(login)) list.add(u);
		}
		return list;
	}

	public List<User> byMobile(String mobile) {
		List<User> list = new ArrayList<User>();
		for (User u : users) {
			if (u.mobile.equals(mobile)) list.add(u);
		}
		return list;
	}

	/** The ids of the classes a user belongs to: a teacher's classes, a parent's children's classes. */
	public Set<String> classesOf(User u) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Clazz c : classes) {
			if (c.teachers.contains(u.uid)) ids.add(c.id);
		}
		for (Child ch : u.children) {
			// a deleted class (/admin/classdelete) is left out
			if (!className(ch.classId).isEmpty()) ids.add(ch.classId);
		}
		return ids;
	}

	/** The teachers and parents of a class. */
	public Set<String> classMembers(String classId) {
		Set<String> ids = new LinkedHashSet<String>();
		for (User u : users) {
			if (classesOf(u).contains(classId)) ids.add(u.uid);
		}
		return ids;
	}

	public String className(String classId) {
		for (Clazz c : classes) {
			if (c.id.equals(classId)) return c.name;
		}
		return "";
	}
}
