package friendlay.adserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the ixrilix share service (a service is not rebuilt): the ycm stand-in that also
 * serves /share/config?appid=SHARE_APP_ID, the content to share and the WeChat and QQ keys. Point
 * the SDK at it with the system property friendlay.server = baseUrl().
 */
public class IxrilixAdServer extends YcmAdServer {
	public static final String SHARE_APP_ID = "ixrilix-share";

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/share/config")) {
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
		byte[] body = ("{\"type\":\"html\",\"title\":\"Friendlay\",\"text\":\"Meet people nearby\",\"url\":\"" + base
				+ "/landing/share\",\"clickurl\":\"" + base + "/landing/share\",\"thumbnail\":\"" + base
				+ "/material/" + BANNER_SPACE + ".png\",\"platforms\":[{\"SNSID\":\"1\",\"AppKey\":\"wx-share-key\"},"
				+ "{\"SNSID\":\"2\",\"AppKey\":\"wx-share-key\"},{\"SNSID\":\"3\",\"AppKey\":\"qq-share-key\"}]}").getBytes("utf-8");
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
