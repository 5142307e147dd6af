/*
 * When the splash display time runs out, sends message 5 to the loader's handler, moving the
 * end-of-splash work from the timer's thread to the handler's thread.
 */
package renn.miniram.friendlay.video;

import android.os.Message;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask
{
	private SplashViewLoader loader;

	SplashTimerTask(SplashViewLoader loader)
	{
		super();
		this.loader = loader;
	}

	@Override
	public final void run()
	{
		Message message = new Message();
		message.what = 5;
		loader.handler.sendMessage(message);
	}
}
