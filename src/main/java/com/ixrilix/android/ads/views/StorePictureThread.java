package com.ixrilix.android.ads.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/** Saves the picture the page names (JSON url) to the gallery. */
class StorePictureThread extends Thread {
	final JsBridgeListener bridge;
	private final String json;

	StorePictureThread(JsBridgeListener bridge, String json) {
		this.bridge = bridge;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			InputStream stream = bridge.fetchStream(Utils.getJsonValue(new JSONObject(json), "url"));
			if (stream == null) {
				return;
			}
			Bitmap bitmap = Utils.convertStreamToBitmap(stream);
			String image = MediaStore.Images.Media.insertImage(bridge.browserView.getContentResolver(), bitmap,
					"picture-" + System.currentTimeMillis() + ".jpg", "");
			if (image != null) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(image)));
				bridge.browserView.sendBroadcast(intent);
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("Exception addPicture event: " + e.getMessage());
		}
	}
}
