/*
 * Callback invoked when an ad request ends, receiving an integer result code.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

public interface AdRequestCallBack {
	
	public void onEndRequest(int code);
	
}
