package renn.miniram.friendlay.ycm.android.ads.base;

/**
 * The work an AdHandlerThread runs each time it is posted.
 */
public interface RunContent {
	void run();
}
