package stubserver;

/**
 * The replacement for the school's servers (they can't be had here): one program, one in-memory
 * store loaded from a seed file. HTTP on ports 80 and 8090 (the EDU API, SOAP, uploads and
 * downloads, the static map image) and XMPP on port 5222.
 * usage: java stubserver.Server [seed.json]
 */
public class Server {
	public static void main(String[] args) throws Exception {
		Store store = Store.load(args.length > 0 ? args[0] : "stubs/seed.json");
		Http http = new Http(store);
		http.xmpp = new Xmpp(store);
		http.areas.add(new Scores(store, http));
		http.areas.add(new Homework(store, http));
		http.areas.add(new Notices(store, http));
		http.areas.add(new Attendance(store, http));
		http.areas.add(new Feed(store, http.xmpp));
		http.areas.add(new Settings(store, http.xmpp));
		http.start(80, 8090);
		http.xmpp.start(5222);
		System.out.println("stub server ready");
	}
}
