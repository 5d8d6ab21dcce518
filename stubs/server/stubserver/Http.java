package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The HTTP part of the replacement server (ports 80 and 8090):
 * - POST /edu/?m=EDUxxxx: form fields in, JSON out with the header retCode: 0; a request that lacks
 *   a field its code needs gets retCode: 1 (the app's "参数可能有误"), an unknown code 404;
 * - POST /services/ESAI: SOAP (Soap.answer);
 * - POST /upload/UploadServlet (answers {"url":…}) and /upload/UploadExtension (answers the URL as
 *   plain text): multipart, part "file"; GET /upload/files/NAME serves it (also without its extension; Range → 206), and
 *   NAME_W_W / NAME_WXW (either with .jpg added, or with the extension dropped) a thumbnail within W×W;
 * - GET /staticimage: a plain placeholder map image of the asked width and height;
 * - GET / (the app's heartbeat on 8090): 200;
 * - GET /admin/drop?uid=UID (for the tests): the XMPP part drops that user's connection, as a server going down does;
 *   GET /admin/classadd, classremove, classname, classdelete, card: what the school's staff change (Xmpp.admin).
 *   other GET /admin/… paths are asked of the areas (path as the code, the query as the fields);
 * - the web pages among the EDU codes (GET, the caller's HUID in the query) answer HTML.
 * SMS is an outside service: the verification codes the server would send are printed with the
 * mobile number and added to the outbox file TMPDIR/stubserver-sms.txt, the phones' inbox.
 */
public class Http implements HttpHandler {
	/** what the login reply names: this machine, the XMPP port, the file server's port */
	static final String HOST = "127.0.0.1", IM_PORT = "5222", FILE_PORT = "80";
	/** the SMS outbox, the phones' inbox (the tests read their codes there) */
	static final File SMS_OUTBOX = new File(System.getProperty("java.io.tmpdir"), "stubserver-sms.txt");

	private final Store store;
	/** the XMPP part, for the tests' hook GET /admin/drop?uid=UID (the server drops that user's XMPP connection) */
	Xmpp xmpp;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private int seq;

	/** One area's EDU codes (homework, feed, notices …): the JSON answer, or null for a code it doesn't serve. */
	interface Area {
		String answer(String code, Map<String, String> f, Store.User caller);
	}

	/** the areas beside the login codes answered here, asked in turn */
	final List<Area> areas = new ArrayList<Area>();

	/** A request that lacks a field the code needs. */
	static class BadRequest extends RuntimeException {
		BadRequest(String field) {
			super("missing " + field);
		}
	}

	public Http(Store store) {
		this.store = store;
	}

	public void start(int... ports) throws IOException {
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", this);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath(), json;
			System.out.println(x.getRequestMethod() + " " + x.getRequestURI());
			if (path.equals("/edu/") || path.equals("/edu")) {
				edu(x);
			} else if (path.equals("/services/ESAI")) {
				reply(x, 200, "text/xml; charset=utf-8", Soap.answer(store, new String(read(x.getRequestBody()), "UTF-8")));
			} else if (path.equals("/upload/UploadServlet") || path.endsWith("/UploadExtension")) {
				String url = upload(x);
				if (url == null) {
					reply(x, 400, "text/plain", "no file");
				} else {
					reply(x, 200, "text/plain; charset=utf-8", path.endsWith("Servlet") ? gson.toJson(map("url", url)) : url);
				}
			} else if (path.startsWith("/upload/files/")) {
				download(x, path.substring("/upload/files/".length()));
			} else if (path.equals("/staticimage")) {
				Map<String, String> q = query(x);
				reply(x, 200, "image/png", placeholder(size(q.get("width"), 400), size(q.get("height"), 300)));
			} else if (path.equals("/admin/drop")) {
				xmpp.drop(query(x).get("uid"));
				reply(x, 200, "text/plain", "ok");
			} else if (path.startsWith("/admin/") && (json = answer(path, query(x), null)) != null) {
				reply(x, 200, "application/json; charset=utf-8", json);
			} else if (path.startsWith("/admin/")) {
				reply(x, 200, "text/plain; charset=utf-8", xmpp.admin(path, query(x)));
			} else if (path.equals("/")) {
				reply(x, 200, "text/plain", "ok");
			} else {
				reply(x, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(x, 500, "text/plain", String.valueOf(e));
			} catch (IOException sent) {
			}
		} finally {
			x.close();
		}
	}

	/* ------------------------------------------------------------ EDU API */

	private void edu(HttpExchange x) throws IOException {
		Map<String, String> f = query(x);
		String code = f.remove("m");
		f.putAll(fields(new String(read(x.getRequestBody()), "UTF-8")));
		String json;
		try {
			String huid = x.getRequestHeaders().getFirst("HUID");
			json = answer(code, f, huid != null ? huid : f.get("HUID"));
		} catch (BadRequest e) {
			System.out.println(code + ": " + e.getMessage());
			x.getResponseHeaders().set("retCode", "1");
			reply(x, 200, "application/json; charset=utf-8", "");
			return;
		}
		if (json == null) {
			reply(x, 404, "text/plain", "unknown " + code);
			return;
		}
		x.getResponseHeaders().set("retCode", "0");
		reply(x, 200, json.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8", json);
	}

	/** The JSON answer of EDU code to the form fields f from user huid (the HUID header), or null for an unknown code. */
	String answer(String code, Map<String, String> f, String huid) {
		if ("EDU10011".equals(code)) {
			return login(need(f, "LONA"), base64(need(f, "PWD")));
		} else if ("EDU10005".equals(code)) {
			return password(need(f, "TYPE"), need(f, "MBL"), f);
		} else if ("EDU10017".equals(code)) {
			String uid = need(f, "UID");
			Integer n = store.loginCounts.get(uid);
			store.loginCounts.put(uid, n == null ? 1 : n + 1);
			return gson.toJson(map("RET", "0"));
		} else if ("EDU10002".equals(code)) {
			Map<String, Object> r = map("HASNEW", "0");
			if (store.release != null && newer(store.release.get("VERSION"), need(f, "VERSION"))) {
				r.put("HASNEW", "1");
				r.putAll(store.release);
			}
			return gson.toJson(r);
		} else if ("EDU1009".equals(code)) {
			// the school's subjects (CLID: one class or several, comma-joined; every class has them all)
			return gson.toJson(store.subjects);
		}
		Store.User caller = huid == null ? null : store.user(huid);
		for (Area a : areas) {
			String json = a.answer(code, f, caller);
			if (json != null) return json;
		}
		return null;
	}

	/** EDU10011: every entry of that login with that password (RET 0), or RET 1. */
	private String login(String name, String password) {
		List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
		for (Store.User u : store.byLogin(name)) {
			if (u.password.equals(password)) entries.add(entry(u));
		}
		Map<String, Object> r = map("RET", entries.isEmpty() ? "1" : "0");
		if (!entries.isEmpty()) r.put("USERS", entries);
		return gson.toJson(r);
	}

	/** A user's entry in the login reply, naming this server for XMPP and files. */
	private Map<String, Object> entry(Store.User u) {
		Map<String, Object> e = map("UID", u.uid);
		e.put("LONA", u.login);
		e.put("UNAM", u.name);
		e.put("RNAM", u.role);
		e.put("UHPU", u.photo);
		e.put("SCHID", store.school.id);
		e.put("IMID", u.uid);
		e.put("SENA", store.domain);
		e.put("DOMA", store.domain);
		e.put("IMIP", HOST);
		e.put("IMSP", IM_PORT);
		e.put("FSIP", HOST);
		e.put("FSP", FILE_PORT);
		e.put("IIP", HOST);
		e.put("KEY", "");
		return e;
	}

	/**
	 * EDU10005: TYPE 1 sends a code to the mobile and answers its users; TYPE 2 checks the code and
	 * answers the users again; TYPE 3 sets the new password (NPWD) of user UID's login, once the
	 * code of that user's mobile has been checked.
	 */
	private String password(String type, String mobile, Map<String, String> f) {
		List<Store.User> users = store.byMobile(mobile);
		Map<String, Object> r = map("RET", 1);
		if ("1".equals(type)) {
			if (users.isEmpty()) {
				r.put("MSG", "该手机号码未绑定用户");
			} else {
				String code = String.format("%06d", random.nextInt(1000000));
				store.smsCodes.put(mobile, code);
				store.verified.remove(mobile);
				sms(mobile, "您的验证码是" + code);
				r.put("RET", 0);
				r.put("MSG", "验证码已发送");
			}
		} else if ("2".equals(type)) {
			String code = need(f, "YZM");
			if (!users.isEmpty() && code.equals(store.smsCodes.get(mobile))) {
				store.smsCodes.remove(mobile);
				store.verified.put(mobile, true);
				r.put("RET", 0);
			} else {
				r.put("MSG", "验证码错误");
			}
		} else if ("3".equals(type)) {
			Store.User u = store.user(need(f, "UID"));
			String npwd = base64(need(f, "NPWD"));
			if (u != null && u.mobile.equals(mobile) && store.verified.remove(mobile) != null) {
				for (Store.User same : store.byLogin(u.login)) {
					same.password = npwd;
				}
				r.put("RET", 0);
				r.put("MSG", "密码修改成功");
				xmpp.passwordChanged(u.login);
			} else {
				r.put("MSG", "验证失败,请重新获取验证码");
			}
		} else {
			throw new BadRequest("TYPE");
		}
		if (!"3".equals(type) && Integer.valueOf(0).equals(r.get("RET"))) {
			List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
			for (Store.User u : users) {
				entries.add(entry(u));
			}
			r.put("USERS", entries);
		}
		return gson.toJson(r);
	}

	/** The SMS the server would send: printed with the number and added to the outbox. */
	synchronized void sms(String mobile, String text) {
		String line = "SMS to " + mobile + ": " + text;
		System.out.println(line);
		try {
			FileOutputStream out = new FileOutputStream(SMS_OUTBOX, true);
			out.write((line + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Whether dotted version a is higher than b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	/* ------------------------------------------------------------ files */

	/** Stores the multipart request's file part; its URL, or null without one. */
	private String upload(HttpExchange x) throws IOException {
		String type = x.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!b.find()) return null;
		byte[] body = read(x.getRequestBody());
		byte[] delim = ("--" + b.group(1)).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
			int head = pos + delim.length + 2;
			int start = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), head);
			if (start < 0) return null;
			String headers = new String(body, head, start - head, "UTF-8");
			start += 4;
			byte[] next = ("\r\n" + new String(delim, "ISO-8859-1")).getBytes("ISO-8859-1");
			int end = indexOf(body, next, start);
			if (end < 0) return null;
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				byte[] data = new byte[end - start];
				System.arraycopy(body, start, data, 0, data.length);
				Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(name.group(1));
				String stored;
				synchronized (this) {
					stored = Long.toString(System.currentTimeMillis(), 36) + Integer.toString(++seq, 36);
				}
				if (ext.find()) stored += "." + ext.group(1).toLowerCase();
				store.files.put(stored, data);
				String host = x.getRequestHeaders().getFirst("Host");
				return "http://" + (host == null ? HOST + ":" + x.getLocalAddress().getPort() : host) + "/upload/files/" + stored;
			}
			pos = end + 2;
		}
		return null;
	}

	/** Serves a stored file, or a thumbnail of one; a Range gets 206 with that part. */
	private void download(HttpExchange x, String name) throws IOException {
		byte[] data = store.files.get(name);
		for (String stored : store.files.keySet()) {
			// the voice's reader drops ".amr" from its URL
			if (data == null && stored.replaceFirst("\\.[^.]*$", "").equals(name)) data = store.files.get(stored);
		}
		if (data == null) data = thumbnail(name);
		if (data == null) {
			reply(x, 404, "text/plain", "not found");
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = x.getRequestHeaders().getFirst("Range");
		Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
		if (!r.matches() || (r.group(1).isEmpty() && r.group(2).isEmpty())) {
			reply(x, 200, type, data);
			return;
		}
		int from, to = data.length - 1;
		if (r.group(1).isEmpty()) {
			from = Math.max(0, data.length - Integer.parseInt(r.group(2)));
		} else {
			from = Integer.parseInt(r.group(1));
			if (!r.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(r.group(2)));
		}
		if (from > to) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			reply(x, 416, "text/plain", "");
			return;
		}
		byte[] part = new byte[to - from + 1];
		System.arraycopy(data, from, part, 0, part.length);
		x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		reply(x, 206, type, part);
	}

	/** NAME_W_W or NAME_WXH, with ".jpg" added or NAME's extension dropped: the image scaled to fit W×H. */
	private byte[] thumbnail(String name) throws IOException {
		Matcher m = Pattern.compile("([^_]+)_(\\d+)[_X](\\d+)(\\.jpg)?").matcher(name);
		if (!m.matches()) return null;
		String base = null;
		for (String stored : store.files.keySet()) {
			if (stored.equals(m.group(1)) || stored.replaceFirst("\\.[^.]*$", "").equals(m.group(1))) base = stored;
		}
		if (base == null) return null;
		byte[] data = store.files.get(base);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) return data;
		int w = Integer.parseInt(m.group(2)), h = Integer.parseInt(m.group(3));
		double scale = Math.min(1.0, Math.min((double) w / image.getWidth(), (double) h / image.getHeight()));
		int tw = Math.max(1, (int) (image.getWidth() * scale)), th = Math.max(1, (int) (image.getHeight() * scale));
		boolean jpeg = base.endsWith(".jpg") || base.endsWith(".jpeg");
		BufferedImage small = new BufferedImage(tw, th, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, tw, th, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, jpeg ? "jpg" : "png", out);
		return out.toByteArray();
	}

	/** The placeholder map: one plain colour. */
	private static byte[] placeholder(int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE8E4D8));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static int size(String value, int otherwise) {
		try {
			return Math.max(1, Math.min(1024, Integer.parseInt(value)));
		} catch (Exception e) {
			return otherwise;
		}
	}

	/* ------------------------------------------------------------ plumbing */

	static String need(Map<String, String> f, String field) {
		String value = f.get(field);
		if (value == null) throw new BadRequest(field);
		return value;
	}

	static String base64(String text) {
		try {
			return new String(Base64.getMimeDecoder().decode(text), "UTF-8");
		} catch (Exception e) {
			throw new BadRequest("base64");
		}
	}

	static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private static Map<String, String> query(HttpExchange x) throws IOException {
		return fields(x.getRequestURI().getRawQuery());
	}

	/** Form-urlencoded fields (UTF-8). */
	static Map<String, String> fields(String text) throws IOException {
		Map<String, String> f = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) return f;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static void reply(HttpExchange x, int status, String type, String text) throws IOException {
		reply(x, status, type, text.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
		if (type != null) x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
	}
}
