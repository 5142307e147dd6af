/*
 * Saves a picture in the background. The thread parses the JSON argument, URL-decodes its "url"
 * value as UTF-8, reads the picture through the JavascriptInterface, decodes it to a Bitmap and
 * inserts it into MediaStore, then broadcasts a media-scan request for the result. The outcome
 * goes back as a message with what 1009 and the boolean "storePicture" sent to the interface's
 * mHandler. On any exception it sends false, then a second message (what 1010) carrying
 * error.Message and error.Action, and logs the error.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONObject;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

final class PictureStoreThread extends Thread {

	private JavascriptInterface jsInterface;
	private String jsonArgs;
	
	PictureStoreThread(JavascriptInterface jsInterface, String args) {
		this.jsInterface = jsInterface;
		this.jsonArgs = args;
	}
	
	@Override
	public final void run() {
		try {
			JSONObject jsonJSObject = new JSONObject(jsonArgs);
			String strValue = JavascriptInterface.getJsonValue(jsonJSObject , "url");
			String url = URLDecoder.decode(strValue, "utf-8");
				
			InputStream is = jsInterface.getPicture(url);
			if (is != null) {
				Bitmap bitmap = Utils.convertStreamToBitmap(is);
				long currentTime = System.currentTimeMillis();					
				// The current time in milliseconds makes the title differ between saves, for
				// example picture-1700000000000.jpg.
				String saved = android.provider.MediaStore.Images.Media.insertImage(jsInterface.context.getContentResolver(), bitmap, "picture-" + currentTime + ".jpg", "");
					
				if (saved != null) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File(saved));
					mediaScanIntent.setData(contentUri);
					jsInterface.context.sendBroadcast(mediaScanIntent);

					Message msg = jsInterface.mHandler.obtainMessage(1009);
					Bundle data = new Bundle();
					data.putBoolean("storePicture", true);
					msg.setData(data);
					jsInterface.mHandler.sendMessage(msg);
				} else {
					// Throwing here sends a failed insert through the catch block, so it reports
					// false and also sends the error message and log entry.
					throw new Exception("storePicture error");
				}
			} else {      				
				Message msg = jsInterface.mHandler.obtainMessage(1009);										
				Bundle data = new Bundle();
				data.putBoolean("storePicture", false);
				msg.setData(data);
				jsInterface.mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = jsInterface.mHandler.obtainMessage(1009);
			Bundle data = new Bundle();
			data.putBoolean("storePicture", false);
			msg.setData(data);
			jsInterface.mHandler.sendMessage(msg);

			String message = "Exception storePicture event javascript: " + e.getMessage();
			Message msgError = jsInterface.mHandler.obtainMessage(1010);
			Bundle data2 = new Bundle();
			data2.putString("error.Message", message);
			data2.putString("error.Action", "storePicture");
			msgError.setData(data2);
			jsInterface.mHandler.sendMessage(msgError);
			LogUtil.addErrorLog(message);
		}
	}

}
