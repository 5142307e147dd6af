package friendlay.adserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the ycm ad service (an ad server is not rebuilt): the mediation's stand-in that also
 * serves the ycm SDK's init, ad, material, mraid.js and track requests for two ad spaces, one banner
 * and one interstitial, each with one image ad whose click opens a landing page here. Point the SDK
 * at it with the system property friendlay.server = baseUrl().
 */
public class YcmAdServer extends MediationAdServer {
	public static final String BANNER_SPACE = "ycm-banner";
	public static final String INTERSTITIAL_SPACE = "ycm-itst";
	/** ad space -> ad type, width, height of its image */
	private static final Map<String, String[]> SPACES = new HashMap<String, String[]>();
	static {
		SPACES.put(BANNER_SPACE, new String[] { "ban", "320", "50" });
		SPACES.put(INTERSTITIAL_SPACE, new String[] { "itst", "300", "250" });
	}

	private final List<String> tracks = new ArrayList<String>();

	/** The event codes ("et") of the tracks received so far, in order. */
	public synchronized List<String> tracks() {
		return new ArrayList<String>(tracks);
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = path.equals("/minit.htm") || path.equals("/ad") || path.equals("/track")
				? parseForm(ex.getRequestBody()) : null;
		String base = baseUrl();
		if (path.equals("/minit.htm")) {
			String space = form.get("aid");
			if (!SPACES.containsKey(space)) {
				reply(ex, "application/json", "{\"status\":\"failure\",\"errcode\":\"unknown adspace\"}".getBytes("utf-8"));
				return;
			}
			// the ad space's key for its ad requests is its id
			reply(ex, "application/json", ("{\"status\":\"success\",\"ad\":\"" + base + "/ad\",\"ru\":\"" + base
					+ "/track\",\"pk\":\"" + space + "\",\"mv\":\"1\",\"mj\":\"" + base + "/mraid.js\"}").getBytes("utf-8"));
		} else if (path.equals("/ad")) {
			String space = form.get("pk");
			if (!SPACES.containsKey(space)) {
				reply(ex, "application/json", "{\"status\":\"failure\",\"errcode\":\"init first\",\"reset\":\"1\"}".getBytes("utf-8"));
				return;
			}
			String[] ad = SPACES.get(space);
			reply(ex, "application/json", ("{\"status\":\"success\",\"type\":\"" + ad[0] + "\",\"reset\":\"0\",\"cu\":\"" + base
					+ "/landing/" + space + "\",\"outside\":\"0\",\"rt\":\"30\",\"guid\":\"" + UUID.randomUUID()
					+ "\",\"mtr\":[{\"type\":\"img\",\"url\":\"" + base + "/material/" + space + ".png\",\"w\":\"" + ad[1]
					+ "\",\"h\":\"" + ad[2] + "\",\"tsr\":\"0\"}]}").getBytes("utf-8"));
		} else if (path.startsWith("/material/")) {
			String[] ad = SPACES.get(path.substring(10, path.length() - 4));
			reply(ex, "image/png", png(Integer.parseInt(ad[1]), Integer.parseInt(ad[2])));
		} else if (path.equals("/mraid.js")) {
			reply(ex, "application/javascript", "window.mraid = window.mraid || {};".getBytes("utf-8"));
		} else if (path.equals("/track")) {
			synchronized (this) {
				tracks.add(form.get("et"));
			}
			reply(ex, "application/json", "{\"status\":\"success\",\"reset\":\"0\"}".getBytes("utf-8"));
		} else if (path.startsWith("/landing/")) {
			reply(ex, "text/html", ("<html><body><h1>" + path.substring(9) + "</h1></body></html>").getBytes("utf-8"));
		} else {
			super.handle(ex);
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(in.readAllBytes(), "utf-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A solid-colour RGB PNG of the given size. */
	private static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(new byte[] { (byte) 0x20, (byte) 0x80, (byte) 0xe0 });
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("ascii");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int32(data.length));
		out.write(t);
		out.write(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
