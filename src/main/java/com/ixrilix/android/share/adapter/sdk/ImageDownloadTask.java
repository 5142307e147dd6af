/*
 * Downloads the mail share's image on a background thread, decodes it, saves it through
 * ShareImageUtil under the adapter's cache path and name, then posts doMail to the adapter's
 * handler so the mail can attach it. A Timer runs an ImageTimeoutTask after 10 * 1000 = 10000 ms,
 * which reads the same mBitmap field to decide whether the download arrived.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixrilix.android.share.util.ShareImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

class ImageDownloadTask implements Runnable {

	final MailAdapter mailAdapter;
	String url = "";

	public ImageDownloadTask(MailAdapter a, String u) {
		this.mailAdapter = a;
		url = u;
	}

	@Override
	public void run() {
		try {
			ImageTimeoutTask timeoutTask = new ImageTimeoutTask(this);
			Timer timer = new Timer();
			timer.schedule(timeoutTask, 10 * 1000);
			URL myURL = new URL(url);
			InputStream inputStream = myURL.openStream();
			BitmapDrawable d = (BitmapDrawable) Drawable
					.createFromStream(inputStream, "followImage.png");
			if (d != null) {
				// Setting mBitmap before saving is what tells the pending timeout task the
				// download succeeded.
				mailAdapter.mBitmap = d.getBitmap();
				ShareImageUtil.saveBitmap(mailAdapter.mBitmap, MailAdapter.IMAGE_PATH,
						MailAdapter.IMAGE_NAME);
				mailAdapter.handler.post(new Runnable() {

					@Override
					public void run() {
						mailAdapter.doMail();
					}

				});
			} else {
				mailAdapter.handler.post(new ToastRunnable(mailAdapter,"读取图片超时"));
				mailAdapter.sendShareFinish(false, "7", "load image fail");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
