/*
 * Receives the image size measured by the script that MojivaAdapter.loadAdHtml injects. When that
 * size is large enough, it replaces the adapter's banner size, scaled by the adapter's density.
 */
package renn.miniram.friendlay.adp.adapters;

import android.webkit.JavascriptInterface;

import renn.miniram.friendlay.util.FriendlayScreenCalc;

public final class MojivaJavaScriptInterface {
	final MojivaAdapter adapter;
	
	public MojivaJavaScriptInterface (MojivaAdapter ad) {
		adapter = ad;
	}

	@JavascriptInterface
	public final void adsmogoGetImageSize(int width,int height){
		// Sizes under 200 wide or 40 tall are ignored, so 320 by 50 is used but 180 by 50 is
		// dropped.
		if (width<200||height<40) {
			return;
		}
		adapter.bannerHeight=FriendlayScreenCalc.convertToScreenPixels(height, adapter.density);
		adapter.bannerWidth=FriendlayScreenCalc.convertToScreenPixels(width, adapter.density);
	}

}
