package renn.miniram.friendlay.ycm.android.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;

/**
 * Device facts, stream and page helpers of the SDK. The device facts are "" when unknown, never
 * null: they go straight into URLEncoder.
 */
public class Utils {
	/** Cached materials older than this are fetched again. */
	private static final long CACHE_MILLIS = 7L * 24 * 60 * 60 * 1000;
	private static final Pattern MRAID_SCRIPT = Pattern.compile(
			"<script[^>]*src\\s*=\\s*[\"']?[^\"'>]*mraid\\.js[\"']?[^>]*>\\s*</script>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HEAD = Pattern.compile("<head[^>]*>", Pattern.CASE_INSENSITIVE);

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMnc(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getActiveNetworkType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info == null ? "" : orEmpty(info.getTypeName());
		} catch (Exception e) {
			return "";
		}
	}

	/** "WxH" of the screen, or "HxW" when widthFirst is false. */
	public static String getResolution(Context context, boolean widthFirst) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return widthFirst ? dm.widthPixels + "x" + dm.heightPixels : dm.heightPixels + "x" + dm.widthPixels;
	}

	/** The page to show: an MRAID creative gets the downloaded mraid.js inlined in place of its reference. */
	public static String getMraidCretive(Context context, AdMaterial material, AdEntity data) {
		String html = material.getcHtmlData();
		File js = context.getFileStreamPath("mraid.js");
		if (!material.isMraid() || !js.exists()) {
			return html;
		}
		try {
			String script = convertStreamToString(new java.io.FileInputStream(js));
			return MRAID_SCRIPT.matcher(html).replaceFirst(Matcher.quoteReplacement("<script>" + script + "</script>"));
		} catch (IOException e) {
			LogUtil.addErrorLog("mraid.js read error = " + e);
			return html;
		}
	}

	/** The html5 material with a base href of its own URL, so that its relative links load. */
	public static String addBaseUrl(Context context, AdMaterial material) {
		String html = material.getcHtmlData();
		if (html == null || material.getcUrl() == null || material.getcUrl().length() == 0) {
			return html;
		}
		String base = "<base href=\"" + material.getcUrl() + "\"/>";
		Matcher head = HEAD.matcher(html);
		return head.find() ? html.substring(0, head.end()) + base + html.substring(head.end()) : base + html;
	}

	/** name is "yyyyMMddHHmmss&lt;type&gt;.tmp"; an unreadable name counts as timed out. */
	public static boolean isCachedFileTimeout(String name) {
		try {
			Date saved = new SimpleDateFormat("yyyyMMddHHmmss").parse(name.substring(0, 14));
			return System.currentTimeMillis() - saved.getTime() > CACHE_MILLIS;
		} catch (Exception e) {
			return true;
		}
	}

	public static byte[] convertStreamToByte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			closeStream(in);
		}
		return out.toByteArray();
	}

	public static String convertStreamToString(InputStream in) throws IOException {
		return new String(convertStreamToByte(in), "utf-8");
	}

	public static Bitmap convertStreamToBitmap(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no image stream");
		}
		return BitmapFactory.decodeStream(in);
	}

	/** An image the SDK bundles (renn/miniram/friendlay/assets on the class path), or null. */
	public static Bitmap loadAssetsBitmap(Context context, String name) {
		InputStream in = Utils.class.getResourceAsStream("/renn/miniram/friendlay/assets/" + name);
		try {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} finally {
			closeStream(in);
		}
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public static String getNowTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	public static String concatString(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static boolean checkedPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static int devicePixelToMraidPoint(int pixel, float scale) {
		return Math.round(pixel / scale);
	}

	public static int mraidPointToDevicePixel(int point, float scale) {
		return Math.round(point * scale);
	}

	public static void setSuitableBitmap(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	/** "" when the object is null or has no such value. */
	public static String getJsonValue(JSONObject json, String name) {
		return json == null ? "" : json.optString(name, "");
	}

	public static int dip2px(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/* The names under which the ixrilix copy of this SDK calls the same helpers. */

	public static String getJsonString(JSONObject json, String name) {
		return getJsonValue(json, name);
	}

	public static Bitmap loadAssetBitmap(Context context, String name) {
		return loadAssetsBitmap(context, name);
	}

	public static Bitmap getAssetBitmap(Context context, String name) {
		return loadAssetsBitmap(context, name);
	}

	public static int scaleValue(int point, float scale) {
		return mraidPointToDevicePixel(point, scale);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/** How the share SDK names a bundled image as a path (ShareImageUtil.loadBitmap opens it). */
	public static final String ASSET_PREFIX = "asset:";

	public static String getAssetPath(Context context, String name) {
		return ASSET_PREFIX + name;
	}

	/** Whether the activity handles its own orientation changes, so that an ad may turn it. */
	public static boolean canSetOrientation(Context context) {
		try {
			android.app.Activity activity = (android.app.Activity) context;
			int changes = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).configChanges;
			return (changes & android.content.pm.ActivityInfo.CONFIG_ORIENTATION) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean canRequestOrientation(Context context) {
		return canSetOrientation(context);
	}
}
