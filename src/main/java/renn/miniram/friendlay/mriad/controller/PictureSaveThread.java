/*
 * Downloads an image on a background thread and saves it to the device gallery for
 * FriendlayUtilityController.storePicture. run fetches the URL with a single GET, decodes the body
 * into a bitmap, and inserts it into MediaStore through the controller's context. It then
 * broadcasts a media-scan request for the returned path. Any exception along the way is caught and
 * logged.
 */
package renn.miniram.friendlay.mriad.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import renn.miniram.friendlay.util.L;

final class PictureSaveThread extends Thread {
	private FriendlayUtilityController controller;
	private String url;

	PictureSaveThread(FriendlayUtilityController controller, String url) {
		this.controller = controller;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			// Get data from url.
			InputStream in = null;
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			final HttpGet get = new HttpGet(url);
			get.addHeader("Connection", "close");
			final HttpResponse response = httpClient.execute(get);
			final StatusLine statusLine = response.getStatusLine();
			final int statusCode = statusLine.getStatusCode();
			// Only a 200 response is read. Any other status leaves the stream null, and the thread
			// ends without logging.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				final HttpEntity entity = response.getEntity();
				in = entity.getContent();
			}
			if (in != null) {
				final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inJustDecodeBounds = false;
				bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory
						.decodeStream(in, null, bitmapOptions);
				int width = bitmapOptions.outWidth;
				int height = bitmapOptions.outHeight;
				long time = System.currentTimeMillis();
				// The title is picture- plus the current millis and a .jpg suffix, e.g.
				// picture-1000.jpg at 1000 ms.
				String filePath = MediaStore.Images.Media.insertImage(
						controller.context.getContentResolver(), bitmap,
						"picture-" + time + ".jpg", "");
				if (filePath == null) {
					L.e("AdsMOGO SDK",
							"MOGORM storePicture filePath is null");
				} else {
					// The scan request treats the returned string as a file path and wraps it in a
					// file URI.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(filePath);
					Uri fileUri = Uri.fromFile(file);
					intent.setData(fileUri);
					controller.context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			String message = "Exception addPicture event: " + e.getMessage();
			L.e("AdsMOGO SDK", "MOGORM storePicture err:" + message);
		}
	}
}
