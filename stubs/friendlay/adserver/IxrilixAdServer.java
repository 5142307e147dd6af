package friendlay.adserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the ixrilix ad and share services (a service is not rebuilt): the ycm stand-in that
 * also serves the ad spaces VIDEO_SPACE (one video), IXRILIX_BANNER_SPACE, IXRILIX_INTERSTITIAL_SPACE and
 * FULL_SCREEN_SPACE (the ycm banner's and interstitial's images), whose clicks open a landing page
 * here, and
 * /share/config?appid=SHARE_APP_ID, the content to share and the WeChat and QQ keys. Point the SDK
 * at it with the system property friendlay.server = baseUrl().
 */
public class IxrilixAdServer extends YcmAdServer {
	public static final String SHARE_APP_ID = "ixrilix-share";
	public static final String VIDEO_SPACE = "ixrilix-video";
	public static final String IXRILIX_BANNER_SPACE = "ixrilix-banner";
	public static final String IXRILIX_INTERSTITIAL_SPACE = "ixrilix-itst";
	public static final String FULL_SCREEN_SPACE = "ixrilix-fs";

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/minit.htm") || path.equals("/ad")) {
			byte[] form = ex.getRequestBody().readAllBytes();
			String body = new String(form, "utf-8");
			String key = path.equals("/ad") ? "pk=" : "aid=";
			String base = baseUrl();
			// ad space, ad type, material type and path, size, seconds (a full-screen ad's display
			// time): the images are the ycm stand-in's
			String[][] spaces = { { VIDEO_SPACE, "prvd", "vdo", "/video/" + VIDEO_SPACE + ".mp4", "320", "240", "30" },
					{ IXRILIX_BANNER_SPACE, "ban", "img", "/material/" + BANNER_SPACE + ".png", "320", "50", "30" },
					{ IXRILIX_INTERSTITIAL_SPACE, "itst", "img", "/material/" + INTERSTITIAL_SPACE + ".png", "300", "250", "30" },
					{ FULL_SCREEN_SPACE, "fs", "img", "/material/" + INTERSTITIAL_SPACE + ".png", "300", "250", "3" } };
			for (String[] space : spaces) {
				if (!body.contains(key + space[0])) {
					continue;
				}
				reply(ex, path.equals("/ad") ? "{\"status\":\"success\",\"type\":\"" + space[1] + "\",\"reset\":\"0\",\"cu\":\""
						+ base + "/landing/" + space[0] + "\",\"outside\":\"0\",\"rt\":\"" + space[6] + "\",\"guid\":\"" + UUID.randomUUID()
						+ "\",\"mtr\":[{\"type\":\"" + space[2] + "\",\"url\":\"" + base + space[3] + "\",\"w\":\"" + space[4]
						+ "\",\"h\":\"" + space[5] + "\",\"tsr\":\"0\"}]}"
						: "{\"status\":\"success\",\"ad\":\"" + base + "/ad\",\"ru\":\"" + base + "/track\",\"pk\":\""
								+ space[0] + "\",\"mv\":\"1\",\"mj\":\"" + base + "/mraid.js\"}", "application/json");
				return;
			}
			ex.setStreams(new ByteArrayInputStream(form), null);
			super.handle(ex);
			return;
		}
		if (path.startsWith("/video/")) {
			// the stand-in's video: a few bytes under a video type (nothing here decodes it)
			reply(ex, "ixrilix video", "video/mp4");
			return;
		}
		if (!path.equals("/share/config")) {
			super.handle(ex);
			return;
		}
		String query = String.valueOf(ex.getRequestURI().getQuery());
		if (!query.equals("appid=" + SHARE_APP_ID)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String base = baseUrl();
		reply(ex, "{\"type\":\"html\",\"title\":\"Friendlay\",\"text\":\"Meet people nearby\",\"url\":\"" + base
				+ "/landing/share\",\"clickurl\":\"" + base + "/landing/share\",\"thumbnail\":\"" + base
				+ "/material/" + BANNER_SPACE + ".png\",\"platforms\":[{\"SNSID\":\"1\",\"AppKey\":\"wx-share-key\"},"
				+ "{\"SNSID\":\"2\",\"AppKey\":\"wx-share-key\"},{\"SNSID\":\"3\",\"AppKey\":\"qq-share-key\"}]}", "application/json");
	}

	private static void reply(HttpExchange ex, String text, String type) throws IOException {
		byte[] body = text.getBytes("utf-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
