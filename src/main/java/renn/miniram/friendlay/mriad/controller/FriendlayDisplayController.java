package renn.miniram.friendlay.mriad.controller;

import android.content.Context;
import android.util.DisplayMetrics;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * Sizes (in dp, as script object literals) and orientation for a rich-media ad.
 */
public class FriendlayDisplayController extends FriendlayController {

	private int maxWidth = -1;
	private int maxHeight = -1;

	public FriendlayDisplayController(FriendlayRMWebView adView, Context context) {
		super(adView, context);
	}

	private String size(int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		return "{ width: " + (int) (width / density) + ", height: " + (int) (height / density) + " }";
	}

	public String getSize() {
		return size(adView.getWidth(), adView.getHeight());
	}

	public String getMaxSize() {
		return maxWidth < 0 ? getScreenSize() : size(maxWidth, maxHeight);
	}

	public String getScreenSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return size(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * 0 in portrait, 90 in landscape.
	 */
	public int getOrientation() {
		return context.getResources().getConfiguration().orientation == 2 ? 90 : 0;
	}

	public void setMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	@Override
	public void stopAllListeners() {
	}
}
