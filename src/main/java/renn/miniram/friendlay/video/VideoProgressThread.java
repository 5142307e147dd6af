/*
 * Polls the view's video flags. While a video is started, not paused and playing, it posts a
 * CountdownTask to the UI handler about once a second.
 */
package renn.miniram.friendlay.video;

public final class VideoProgressThread extends Thread {
	private FriendlayWebView webView;

	public VideoProgressThread(FriendlayWebView view) {
		this.webView = view;
	}

	@Override
	public final void run() {
		try {
			while (webView.videoStarted) {
				if (!webView.videoPaused){
					if (webView.videoView.isPlaying()) {
						try {
							webView.uiHandler.post(new CountdownTask(webView));
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
