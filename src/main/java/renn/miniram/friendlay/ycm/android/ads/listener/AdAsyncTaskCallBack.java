/*
 * Callback pair that signals when an asynchronous ad task begins and when it finishes.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

public interface AdAsyncTaskCallBack {
	public void onBegin();
	public void onFinish();
}
