/*
 * Nullable settings for ExpandWebDialog; null means unset, so the dialog uses its defaults.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

public class DialogOptions {

	Integer backgroundColor = null;
	Integer height = null;
	Integer width = null;
	Boolean customClose = null;
	Boolean noClose = null;
	Runnable dismissRunnable = null;
}
