/*
 * On each tick of the view's Timer, it posts a what-1 message so the frame is drawn on the
 * handler's thread.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.os.Message;

import java.util.TimerTask;

/**
 * 
 * 定时处理GIF动画帧信息
 *
 */
final class GifFrameTask extends TimerTask {

	private GifImageView view;

	GifFrameTask(GifImageView view) {
		super();
		this.view = view;
	}
	
	@Override
	public final void run() {
		Message sendMessage = new Message();
		sendMessage.what = 1;
		view.mGifMsgHandler.sendMessage(sendMessage);
	}
}
