package com.ixrilix.android.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * Images of the share SDK; also keeps the QQ sign-in of the last share.
 */
public final class ShareImageUtil {
	public static String accessToken;
	public static String openId;
	public static long expiresTime;

	/** A file, or an asset as Utils.getAssetPath names it, scaled to width x height. */
	public static Bitmap loadBitmap(Activity activity, String path, int width, int height) {
		Bitmap bitmap = null;
		try {
			if (path.startsWith(Utils.ASSET_PREFIX)) {
				bitmap = Utils.loadAssetsBitmap(activity, path.substring(Utils.ASSET_PREFIX.length()));
			} else {
				bitmap = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("load bitmap " + path + " = " + e);
		}
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** JPEG at the best quality that stays within maxBytes (or the lowest quality tried). */
	public static ByteArrayOutputStream compressBitmap(Activity activity, Bitmap bitmap, long maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out;
	}

	public static void saveBitmap(Bitmap bitmap, String dir, String name) {
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			LogUtil.addErrorLog("save bitmap " + name + " = " + e);
		}
	}
}
