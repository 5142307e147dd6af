/*
 * Stand-in for the app's own backend server, which can't be had: a small HTTP server with its state
 * in memory, answering every path that renn.miniram.friendlay.api calls (see Api and Chats) and the
 * web pages, stickers and photos the app loads from it. Replies use the envelope that
 * network.AbstractResource checks: HTTP 200, {"result":"ok", ...payload} or
 * {"result":"fail","error_code":"...","error_msg":"..."}; HTTP 500 with no body when a request can't be handled.
 */
package friendlay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class FriendlayServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Api api;
	private volatile HttpHandler others;

	private FriendlayServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// a cached pool, so that /chat/recent long polls don't hold up other calls
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "friendlay-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		api = new Api(this);
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static FriendlayServer start(int port) {
		try {
			FriendlayServer server = new FriendlayServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Hands every path outside the app's own (/init, /member, /friend, /chat, /log, /web, pictures)
	 * to another stand-in, the ad servers, so that one address (friendlay.server) serves both.
	 */
	public void serveOthersWith(HttpHandler handler) {
		others = handler;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		api.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	/** Failure reply: the error code the app reacts to and the text it shows. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (others != null && !path.matches("/(init|member|friend|chat|log|web)/.*|/sticker/.*|.*\\.png")) {
				others.handle(ex);
				return;
			}
			if (path.startsWith("/web/")) {
				reply(ex, "text/html; charset=utf-8", page(path.substring(5), form(ex.getRequestURI().getRawQuery()))
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".png")) {
				reply(ex, "image/png", png(path));
			} else {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				Map<String, Object> r = new LinkedHashMap<>();
				try {
					Map<String, Object> payload = api.call(path, p);
					r.put("result", "ok");
					r.putAll(payload);
				} catch (Fail f) {
					r.put("result", "fail");
					r.put("error_code", f.code);
					r.put("error_msg", f.getMessage());
				}
				reply(ex, "application/json; charset=utf-8", json(r).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<>();
		if (s == null || s.isEmpty()) return p;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** The terms, privacy and FAQ pages (locale parameter accepted, one language), an event (no) and a member's profile (uid). */
	private static String page(String name, Map<String, String> q) {
		String title;
		String text;
		switch (name) {
		case "rule":
			title = "Terms of use";
			text = "Members sign in with their social account, like other members and chat once both like each other.";
			break;
		case "privacy":
			title = "Privacy policy";
			text = "The server keeps the member's account id, name, gender, likes, matches and chat messages until the member resets them.";
			break;
		case "faq":
			title = "FAQ";
			text = "A like costs candy; candy refills over time up to its maximum. <a href=\"friendlay://friend\">Find friends</a>";
			break;
		case "event":
			title = "Event " + q.get("no");
			text = "This is event number " + q.get("no") + ".";
			break;
		case "profile":
			title = "Profile";
			text = "This is the profile of member " + q.get("uid") + ".";
			break;
		default:
			title = name;
			text = "";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}

	/** A small solid square: stickers in one colour, member photos in a colour of their own. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Color c = path.startsWith("/sticker/") ? new Color(0xF0A030) : new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object v : (List<?>) o) {
				if (!first) sb.append(',');
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char ch : o.toString().toCharArray()) {
				if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
				else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
				else sb.append(ch);
			}
			sb.append('"');
		}
	}
}
