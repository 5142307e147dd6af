/*
 * Worker started by addpicture. It downloads an image from the 'url' field of the bridge JSON,
 * saves it to the device's image store, and then asks the media scanner to index it. All of this
 * runs off the UI thread, and every failure, from bad JSON to network or save errors, ends in a
 * single error log.
 */
package renn.miniram.friendlay.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

final class StorePictureThread extends Thread {
	private JsBridgeListener bridge;
	private String json;

	StorePictureThread(JsBridgeListener bridge, String json) {
		this.bridge = bridge;
		this.json = json;
	}

	@Override
	public final void run() {
		try {
			JSONObject obj = new JSONObject(json);
			String url = Utils.getJsonValue(obj, "url");

			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);

			// Asks the server to close the connection after this single request.
			get.addHeader("Connection", "close");
			HttpResponse response = client.execute(get);

			InputStream stream = null;
			// Any status other than 200 leaves the stream null, so the thread ends quietly without
			// logging.
			if (response.getStatusLine().getStatusCode() == 200) {
				stream = response.getEntity().getContent();
			}

			if (stream != null) {
				Bitmap bmp = Utils.convertStreamToBitmap(stream);
				long timestamp = System.currentTimeMillis();
				String imageUrl = MediaStore.Images.Media.insertImage(bridge.webView.getContentResolver(), bmp, "picture-" + timestamp + ".jpg", "");

				if (imageUrl != null) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri storePicture = Uri.fromFile(new File(imageUrl));
					intent.setData(storePicture);
					bridge.webView.sendBroadcast(intent);
				} else {
					// A null result from insertImage means nothing was saved; throwing sends the
					// case to the shared error log.
					throw new Exception("storePicture error");
				}
			}

		} catch (Exception e) {
			LogUtil.addErrorLog("Exception addPicture event: " + e.getMessage());
		}
	}
}
