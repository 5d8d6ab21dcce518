package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The 我的 and settings area: password change (EDU10001; 10016 to the login's users online), feedback (EDU10003) and the help page
 * (EDU10004), the user's card (EDU10012 read, EDU10013 change, EDU10014 login name free?), pay
 * packages, orders, their state and the history of paid ones (EDU10006, 10007, 10009, 10010), and the web pages of
 * the home grid: the week's menu (EDU10015) and the timetable (EDU5001). The pages answer HTML.
 * GET /admin/feedback[?uid=UID] lists the feedback kept (for the tests: the school's staff read it).
 */
public class Settings implements Http.Area {
	/** orders a page of the pay history holds */
	static final int PAGE = 10;
	/** the codes answered for the caller (HUID) */
	static final List<String> CALLERS = Arrays.asList("EDU10001", "EDU10003", "EDU10004", "EDU10007", "EDU10009", "EDU10010", "EDU10013",
			"EDU10015", "EDU5001");
	static final String[] DAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private final Store store;
	private final Xmpp xmpp;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** the feedback sent (UID, PLAT, CNT, TIME), and the orders (the seed's payments, then those recorded), oldest first */
	private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	private final List<Order> orders = new ArrayList<Order>();

	/** An order as recorded before paying; nothing here pays it (the seed's payments are paid). */
	static class Order {
		int id;
		String uid, bid, name, price, time, orderId, payway;
		boolean paid;
	}

	public Settings(Store store, Xmpp xmpp) {
		this.store = store;
		this.xmpp = xmpp;
		for (Map<String, String> p : store.payments) {
			Map<String, String> pack = pack(p.get("BID"));
			if (pack != null) order(p.get("UID"), pack, pack.get("MONEY"), p.get("TIME"), p.get("TIME")).paid = true;
		}
	}

	/** The pay package whose BID is bid, or null. */
	private Map<String, String> pack(String bid) {
		for (Map<String, String> p : store.payPackages) {
			if (p.get("BID").equals(bid)) return p;
		}
		return null;
	}

	/** Records an order of the package for user uid. */
	private Order order(String uid, Map<String, String> pack, String price, String time, String orderId) {
		Order o = new Order();
		o.id = orders.size() + 1;
		o.uid = uid;
		o.bid = pack.get("BID");
		o.name = pack.get("NAME");
		o.price = price;
		o.time = time;
		o.orderId = orderId;
		orders.add(o);
		return o;
	}

	public synchronized String answer(String code, Map<String, String> f, Store.User caller) {
		if ("/admin/feedback".equals(code)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : feedback) {
				if (f.get("uid") == null || f.get("uid").equals(m.get("UID"))) list.add(m);
			}
			return gson.toJson(list);
		} else if ("EDU10006".equals(code)) {
			return gson.toJson(store.payPackages);
		} else if ("EDU10014".equals(code)) {
			String name = Http.need(f, "LONA");
			boolean taken = !store.byLogin(name).isEmpty() && (caller == null || !caller.login.equals(name));
			return ret(taken ? "1" : "0");
		} else if ("EDU10012".equals(code)) {
			Store.User u = store.user(Http.need(f, "UID"));
			if (u == null) return ret("1");
			Map<String, Object> r = Http.map("UID", u.uid);
			r.put("UTYPE", u.type);
			r.put("UIMG", u.photo);
			r.put("UNM", u.name);
			r.put("BIR", u.birthday);
			r.put("MBL", u.mobile);
			r.put("EML", u.email);
			r.put("SIGN", u.sign);
			return gson.toJson(r);
		} else if (!CALLERS.contains(code)) {
			return null;
		}
		if (caller == null) throw new Http.BadRequest("HUID");
		if ("EDU10001".equals(code)) {
			if (!caller.password.equals(Http.base64(Http.need(f, "OPWD")))) return ret("1");
			String npwd = Http.base64(Http.need(f, "NPWD"));
			for (Store.User same : store.byLogin(caller.login)) {
				same.password = npwd;
			}
			xmpp.passwordChanged(caller.login);
			return ret("0");
		} else if ("EDU10003".equals(code)) {
			Map<String, Object> m = Http.map("UID", caller.uid);
			m.put("PLAT", f.get("PLAT"));
			m.put("CNT", Http.need(f, "CNT"));
			m.put("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			feedback.add(m);
			return ret("0");
		} else if ("EDU10013".equals(code)) {
			return change(f);
		} else if ("EDU10007".equals(code)) {
			Map<String, String> pack = pack(Http.need(f, "BID"));
			if (pack == null) return ret("1");
			order(caller.uid, pack, Http.need(f, "MONEY"), Http.need(f, "TIME"), Http.need(f, "ORDERID")).payway = f.get("PAYWAY");
			return ret("0");
		} else if ("EDU10009".equals(code)) {
			// the order's state: no payment service tells this server of a payment, so an order stays unpaid
			Order found = null;
			for (Order o : orders) {
				if (o.uid.equals(caller.uid) && o.orderId.equals(Http.need(f, "ORDERID"))) found = o;
			}
			Map<String, Object> r = Http.map("RET", found != null && found.paid ? "0" : "1");
			r.put("MSG", found == null ? "订单不存在！" : "");
			return gson.toJson(r);
		} else if ("EDU10010".equals(code)) {
			String mid = f.get("MID");
			int before = mid == null || mid.isEmpty() ? 0 : Integer.parseInt(mid);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = orders.size() - 1; i >= 0 && list.size() < PAGE; i--) {
				Order o = orders.get(i);
				if (!o.paid || !o.uid.equals(caller.uid) || (before > 0 && o.id >= before)) continue;
				Map<String, Object> m = Http.map("ID", String.valueOf(o.id));
				m.put("NAME", o.name);
				m.put("PRICE", o.price);
				m.put("PAYDATE", o.time.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)", "$1-$2-$3 $4:$5:$6"));
				list.add(m);
			}
			return gson.toJson(list);
		} else if ("EDU10004".equals(code)) {
			return page("帮助与反馈", "<h3>常见问题</h3>"
					+ "<p><b>忘记密码怎么办？</b><br>在登录界面点击“忘记密码”，用绑定的手机号获取验证码后设置新密码。</p>"
					+ "<p><b>收不到消息提醒？</b><br>请在“设置”中打开提示音和振动，并保持网络连接。</p>"
					+ "<p><b>如何修改头像和签名？</b><br>在“我的”中点击头像或个性签名进行修改。</p>"
					+ "<p>其它问题请点击右上角的编辑按钮向我们反馈。</p>");
		} else if ("EDU10015".equals(code)) {
			StringBuilder b = new StringBuilder("<h3>").append(esc(store.school.name)).append(" 本周食谱</h3><table border=\"1\">");
			b.append("<tr><th></th><th>早餐</th><th>午餐</th><th>点心</th></tr>");
			for (Store.Meal m : store.weekMenu) {
				b.append("<tr><th>").append(esc(m.day)).append("</th><td>").append(esc(m.breakfast)).append("</td><td>")
						.append(esc(m.lunch)).append("</td><td>").append(esc(m.snack)).append("</td></tr>");
			}
			return page("每周饮食", b.append("</table>").toString());
		} else {
			return timetable(caller, "appSylTea".equals(f.get("params.method")) && "2".equals(caller.type));
		}
	}

	/** EDU10013: TYPE 0 the signature, 1 the head, 2 the info (birthday, e-mail, phone, sex, login name, the child's birthday and sex). */
	private String change(Map<String, String> f) {
		Store.User u = store.user(Http.need(f, "UID"));
		if (u == null) return ret("1");
		String type = Http.need(f, "TYPE");
		if ("0".equals(type)) {
			u.sign = Http.need(f, "SIGN");
		} else if ("1".equals(type)) {
			u.photo = Http.need(f, "HPU");
		} else if ("2".equals(type)) {
			String login = Http.need(f, "LONA");
			if (!login.equals(u.login) && !store.byLogin(login).isEmpty()) return ret("1");
			u.birthday = Http.need(f, "BHD");
			u.email = Http.need(f, "EMA");
			u.mobile = Http.need(f, "TEL");
			// the app's sex: 0 man, 1 woman; kept here as 1 man, 2 woman
			u.sex = "1".equals(f.get("GEND")) ? "2" : "1";
			for (Store.User same : store.byLogin(u.login)) {
				same.login = login;
			}
			for (Store.Child c : u.children) {
				if (c.id.equals(f.get("CID"))) {
					c.birthday = Http.need(f, "CBHD");
					c.sex = "1".equals(f.get("CGEN")) ? "2" : "1";
				}
			}
		} else {
			throw new Http.BadRequest("TYPE");
		}
		return ret("0");
	}

	/** EDU5001: today's lessons of the caller's classes, or a teacher's week: the lessons of the teacher's subject in the teacher's classes. */
	private String timetable(Store.User caller, boolean teacherWeek) {
		StringBuilder b = new StringBuilder();
		if (teacherWeek) {
			b.append("<h3>").append(esc(caller.name)).append(" 本周课表（").append(esc(caller.course)).append("）</h3><table border=\"1\">");
			for (Store.Lessons l : store.timetable) {
				if (!store.classesOf(caller).contains(l.classId)) continue;
				for (int i = 0; i < l.lessons.size(); i++) {
					if (l.lessons.get(i).equals(caller.course)) {
						b.append("<tr><td>").append(DAYS[Integer.parseInt(l.day) - 1]).append("</td><td>第").append(i + 1).append("节</td><td>")
								.append(esc(store.className(l.classId))).append("</td></tr>");
					}
				}
			}
			return page("课程表", b.append("</table>").toString());
		}
		// Monday 1 … Sunday 7
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		b.append("<h3>今日课程 ").append(DAYS[today - 1]).append("</h3>");
		for (String classId : store.classesOf(caller)) {
			b.append("<h4>").append(esc(store.className(classId))).append("</h4>");
			List<String> lessons = null;
			for (Store.Lessons l : store.timetable) {
				if (l.classId.equals(classId) && l.day.equals(String.valueOf(today))) lessons = l.lessons;
			}
			if (lessons == null) {
				b.append("<p>今天没有课</p>");
				continue;
			}
			b.append("<table border=\"1\">");
			for (int i = 0; i < lessons.size(); i++) {
				b.append("<tr><td>第").append(i + 1).append("节</td><td>").append(esc(lessons.get(i))).append("</td></tr>");
			}
			b.append("</table>");
		}
		return page("课程表", b.toString());
	}

	private String ret(String code) {
		return gson.toJson(Http.map("RET", code));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
