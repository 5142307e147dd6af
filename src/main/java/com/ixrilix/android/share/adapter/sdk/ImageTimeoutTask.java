/*
 * Timeout check for an image download: when the timer fires, a still-null mBitmap on the mail
 * adapter means no image arrived, so it logs, toasts and reports a failed share.
 */
package com.ixrilix.android.share.adapter.sdk;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

import java.util.TimerTask;

class ImageTimeoutTask extends TimerTask {

	final ImageDownloadTask imageTask;

	ImageTimeoutTask(ImageDownloadTask a) {
		this.imageTask = a;
	}

	@Override
	public void run() {
		{
			if (imageTask.mailAdapter.mBitmap == null) {
				// 超时失败
				LogUtil.addErrorLog("ReadPictrueFromWeb TIME OUT");
				imageTask.mailAdapter.handler.post(new ToastRunnable(imageTask.mailAdapter,"网络超时"));
				imageTask.mailAdapter.sendShareFinish(false,
						"7", "read image fail");
			}
		}
	}

}
