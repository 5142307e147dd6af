/*
 * Shows the seconds left in the web view's videoView on the overlay label, showing the label first
 * and hiding it again when there is no video or its duration is not positive.
 */
package renn.miniram.friendlay.video;

import android.view.View;

public final class CountdownTask implements Runnable {
	private FriendlayWebView webView;

	public CountdownTask(final FriendlayWebView view) {
		this.webView = view;
	}

	@Override
	public final void run() {
		if (webView.videoOverlayText.getVisibility() == View.GONE) {
			webView.videoOverlayText.setVisibility(View.VISIBLE);
		}
		if (webView.videoView == null || webView.videoView.getDuration() <= 0) {
			webView.videoOverlayText.setVisibility(View.GONE);
			return;
		}
		// Integer division truncates: 17500 ms left shows 17, and a negative remainder shows 0.
		if (webView.videoView.getDuration() - webView.videoView.getCurrentPosition() >= 0) {
			webView.videoOverlayText.setText("剩余时间:" + ((webView.videoView.getDuration() - webView.videoView.getCurrentPosition()) / 1000) + "秒");
		} else {
			webView.videoOverlayText.setText("剩余时间:" + 0 + "秒");
		}
	}
}
