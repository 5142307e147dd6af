/*
 * One callback, made when an ad's web view has finished loading.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

public interface AdWebViewLoadedListener {
	public void onWebViewLoadFinished();
}
