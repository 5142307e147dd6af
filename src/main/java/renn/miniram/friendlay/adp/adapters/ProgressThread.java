package renn.miniram.friendlay.adp.adapters;

import android.os.Message;

/** Sends the seconds left of the playing video ad to the countdown handler, once a second. */
final class ProgressThread extends Thread {
	private final PublicCustomInterstitialAdapter adapter;

	ProgressThread(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		while (adapter.videoStarted && adapter.videoView != null) {
			Message msg = Message.obtain();
			msg.arg1 = Math.max(0, adapter.videoView.getDuration() - adapter.videoView.getCurrentPosition()) / 1000;
			adapter.uiHandler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
