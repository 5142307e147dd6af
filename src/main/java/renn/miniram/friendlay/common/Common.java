package renn.miniram.friendlay.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import java.util.List;

import renn.miniram.friendlay.LoginActivity;
import renn.miniram.friendlay.db.DBChat;
import renn.miniram.friendlay.db.DBProvider;

/**
 * App-wide state and helpers: the sign-in app keys, the app version, liveness flags of the
 * screens, the open chat database, bitmap helpers and the log-out that ends a session.
 */
public class Common {
	/** keys of the sign-in service; its stand-in does not check them */
	public static String APP_ID = "";
	public static String API_KEY = "";
	public static String SECRET_KEY = "";

	/** versionName and versionCode of the manifest */
	public static String VERSION = "1.0";
	public static int VERSION_CODE = 1;

	public static boolean isAppLive = false;
	public static boolean isChatAlive = false;
	public static boolean isChatList = false;
	public static boolean isReceiveList = false;

	public static DBChat dbChat;
	public static SoundPull sound_pull;

	private static Context appContext;

	/** Binds the application: loads the stored Config values and opens the chat database. */
	public static void initalize(Context context) {
		appContext = context.getApplicationContext();
		Config.load(appContext);
		if (dbChat == null || !dbChat.isOpen()) {
			dbChat = new DBChat(appContext).open();
		}
	}

	/** Ends the session: session values and the stored login row are cleared, and the login screen opens. */
	public static void logOutClear() {
		Config.put("session_key", null);
		Config.put("FB_ID", null);
		Config.put("MEM_NAME", null);
		Config.put("gender", null);
		Config.put("facebook_token", null);
		Config.put("is_login", false);
		if (appContext == null) return;
		DBProvider db = new DBProvider(appContext);
		db.open();
		db.deleteAllDB();
		db.close();
		Intent intent = new Intent(appContext, LoginActivity.class);
		intent.putExtra("logout", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		appContext.startActivity(intent);
	}

	/** Whether this app's process is the one in front. */
	public static boolean isForegrdound(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) return false;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** Opens a member's profile page. */
	public static Intent getOpenFacebookIntent(Context context, String uid, String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	/** A copy of the bitmap cut to the circle that fits it. */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/** A blurred copy of the bitmap: a box blur of the given radius, run across the rows, then down the columns. */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = blurPass(pix, w, h, radius);
		pix = blurPass(pix, h, w, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each row of a w x h image over 2*radius+1 pixels and writes the result transposed. */
	private static int[] blurPass(int[] in, int w, int h, int radius) {
		int[] out = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++) {
					int p = in[y * w + k];
					a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					n++;
				}
				out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}
