package renn.miniram.friendlay.mriad.controller;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * Keeps the files that a rich-media ad writes in the app's "ad" folder.
 */
public class FriendlayAssetController extends FriendlayController {

	public FriendlayAssetController(FriendlayRMWebView adView, Context context) {
		super(adView, context);
	}

	/**
	 * Writes contents to filename in the ad folder and returns the file's path, or null.
	 */
	public String copyTextFromJarIntoAssetDir(String filename, String contents) {
		try {
			File dir = new File(context.getFilesDir(), "ad");
			dir.mkdirs();
			File file = new File(dir, filename);
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				return null;
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(contents.getBytes("UTF-8"));
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	public void deleteOldAds() {
		File[] files = new File(context.getFilesDir(), "ad").listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public void stopAllListeners() {
	}
}
