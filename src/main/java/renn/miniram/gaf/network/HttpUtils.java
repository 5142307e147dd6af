package renn.miniram.gaf.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import renn.miniram.gaf.base.LogUtils;

/**
 * Posts a resource's request to its URL and returns the response body, or null when the request
 * fails or the server answers other than 200 OK. getRequestContent() is the form already encoded
 * as application/x-www-form-urlencoded in UTF-8 (name=value pairs joined by '&').
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	// /chat/recent is a long poll: the server holds the request until a message comes or its wait ends.
	private static final int RECENT_READ_TIMEOUT = 120000;
	private static final String BOUNDARY = "----friendlayFormBoundary";

	public static String get(INetworkResource resource) {
		return postForm(resource, READ_TIMEOUT);
	}

	public static String getRecent(INetworkResource resource) {
		return postForm(resource, RECENT_READ_TIMEOUT);
	}

	/** Posts the form fields and the file at getMultipartContentPath() under the field getImgKey() as multipart/form-data. */
	public static String multipartGet(INetworkResource resource) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String content = resource.getRequestContent();
			if (content != null && content.length() > 0) {
				for (String pair : content.split("&")) {
					int eq = pair.indexOf('=');
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
							+ value + "\r\n");
				}
			}
			File file = new File(resource.getMultipartContentPath());
			write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + resource.getImgKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			write(body, "\r\n--" + BOUNDARY + "--\r\n");
			return post(resource.getURL(), READ_TIMEOUT, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			LogUtils.e(TAG, "multipart " + resource.getName(), e);
			return null;
		}
	}

	private static String postForm(INetworkResource resource, int readTimeout) {
		String content = resource.getRequestContent();
		try {
			return post(resource.getURL(), readTimeout, "application/x-www-form-urlencoded; charset=UTF-8",
					(content == null ? "" : content).getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.e(TAG, resource.getName(), e);
			return null;
		}
	}

	private static String post(String url, int readTimeout, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.e(TAG, url + " answered " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, response);
			} finally {
				in.close();
			}
			return response.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
