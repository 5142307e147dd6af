package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.os.Message;

/** Shows the seconds left of the video ad (arg1, sent by ProgressThread). */
final class PublicCustomCountdownHandler extends Handler {
	private final PublicCustomInterstitialAdapter adapter;

	PublicCustomCountdownHandler(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (adapter.tipView != null) {
			adapter.tipView.setText(" " + msg.arg1 + " ");
		}
	}
}
