package friendlay.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad mediation's servers (an ad service is not rebuilt). Serves the config path
 * /cf/322/<appid>/<country>/<adType>/<timestamp> with one config naming the host's custom events
 * of type 81 (weight 100) and 82 (weight 0, the fallback), whose classes the app hands in and
 * which request nothing from a server; the
 * app-update check /avr/... against LATEST_VERSION with the APK at /app.apk; the information-flow
 * list /adlist/... and item /adinfo/...; /GetIP.ashx; and a plain 200 on every count, click,
 * report and backlog path (500 on those a test refuses). An app id put into rations gets its own
 * rations instead; the network adapters' ads put into ads are served by path prefix (the longest
 * that matches), with the response headers put into headers under the same prefix. Point the
 * mediation at it with the system property friendlay.server = baseUrl().
 */
public class MediationAdServer {
	/** The version code that the update check offers. */
	public static final int LATEST_VERSION = 2;

	/** Ration list (JSON objects, comma-separated) that the config of an app id names. */
	public final Map<String, String> rations = new ConcurrentHashMap<String, String>();
	/** Ad answers of the network adapters' request paths, by path prefix. */
	public final Map<String, String> ads = new ConcurrentHashMap<String, String>();
	/** Response headers (name, value, name, value, ...) of the answer stored in ads under the same prefix. */
	public final Map<String, String[]> headers = new ConcurrentHashMap<String, String[]>();
	private HttpServer server;
	private String base;
	private final List<String> requests = new ArrayList<String>();

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves from the address of the app's server replacement, which hands it the paths it does not answer. */
	public void startOn(friendlay.server.FriendlayServer app) {
		base = app.baseUrl();
		app.serveOthersWith(this::handle);
	}

	public String baseUrl() {
		return base != null ? base : "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	private volatile String refused = "/none";

	/** From now on the paths that start with prefix are answered 500, as by a server that is down. */
	public void refuse(String prefix) {
		refused = prefix;
	}

	/** The paths (with query, and a POST's form after a space) requested so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	protected void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String form = ex.getRequestMethod().equals("POST")
				? " " + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "utf-8"), "utf-8") : "";
		synchronized (this) {
			requests.add((query == null ? path : path + "?" + query) + form);
		}
		if (path.startsWith(refused)) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		String[] parts = path.split("/");
		String body = "";
		if (path.startsWith("/cf/")) {
			String own = rations.get(parts[3]);
			body = "{\"app\":{\"c\":30,\"l\":0,\"t\":0,\"tr\":0,\"clo\":0,\"cl\":0,\"insc\":30,\"ts\":\"1\"},"
					+ "\"rts\":[" + (own != null ? own : ration(81, "custom", 100, 1, parts[3]) + "," + ration(82, "custom2", 0, 2, parts[3])) + "]}";
		} else if (path.startsWith("/avr/")) {
			int version = Integer.parseInt(query.substring(query.indexOf("ver=") + 4));
			body = version >= LATEST_VERSION ? "[\"empty\"]"
					: "{\"pk\":\"" + parts[2] + "\",\"vnu\":" + LATEST_VERSION + ",\"des\":\"New version\",\"url\":\""
							+ baseUrl() + "/app.apk\",\"vna\":\"" + LATEST_VERSION + ".0\",\"dt\":\"2026-01-01\",\"ut\":24}";
		} else if (path.equals("/app.apk")) {
			body = "APK";
		} else if (path.startsWith("/adlist/")) {
			// /adlist/315/<appId>/<adCount>/2/<device>/<w>/<h>/<adType>/<isgetad>
			int count = Integer.parseInt(parts[4]);
			StringBuilder ads = new StringBuilder();
			for (int i = 1; i <= count; i++) {
				ads.append(i > 1 ? "," : "").append(parts[10].equals("1")
						? infoAd("ad" + i, parts[7], parts[8]) : "{\"adid\":\"ad" + i + "\"}");
			}
			body = "{\"ad_count\":" + count + ",\"ads\":[" + ads + "]}";
		} else if (path.startsWith("/adinfo/")) {
			body = infoAd(parts[4], "320", "50");
		} else if (path.equals("/GetIP.ashx")) {
			body = ex.getRemoteAddress().getAddress().getHostAddress();
		} else {
			String prefix = "";
			for (String key : ads.keySet()) {
				if (path.startsWith(key) && key.length() > prefix.length()) {
					prefix = key;
				}
			}
			body = ads.getOrDefault(prefix, "");
			String[] named = headers.getOrDefault(prefix, new String[0]);
			for (int i = 0; i + 1 < named.length; i += 2) {
				ex.getResponseHeaders().add(named[i], named[i + 1]);
			}
		}
		byte[] bytes = body.getBytes("utf-8");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** One network of the config: its type, name, weight, priority and key. */
	private static String ration(int type, String name, int weight, int priority, String appId) {
		return "{\"id\":\"000000000000000000000000000000" + type + "\",\"ty\":" + type + ",\"n\":\"" + name
				+ "\",\"w\":" + weight + ",\"p\":" + priority + ",\"k\":\"{\\\"APPID-1\\\":\\\"" + appId
				+ "\\\",\\\"APPID-2\\\":\\\"\\\"}\",\"to\":5}";
	}

	/** One image ad of the information flow. */
	private String infoAd(String adid, String width, String height) {
		String base = baseUrl();
		return "{\"adid\":\"" + adid + "\",\"ad_type\":1,\"clk_url\":\"" + base + "/land/" + adid + "\",\"w\":" + width
				+ ",\"h\":" + height + ",\"img\":{\"src\":\"" + base + "/img/" + adid + ".png\",\"hdsrc\":\"" + base
				+ "/img/" + adid + ".png\"},\"imp_track\":[\"" + base + "/imp/" + adid + "\"],\"clk_track\":[\"" + base
				+ "/clk/" + adid + "\"]}";
	}
}
