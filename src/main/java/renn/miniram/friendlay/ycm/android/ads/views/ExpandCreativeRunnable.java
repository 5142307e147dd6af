/*
 * Builds the second web view for an MRAID two-part expand and loads the expanded creative's HTML
 * into it. The new AdWebView is stored on the owner's handler and takes the owner's expand size
 * and custom-close flag. It also registers an ExpandLoadedListener that shows the view once
 * loading completes. Any failure, including a null expand value, is logged and reported to the
 * creative as an expand error.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class ExpandCreativeRunnable implements Runnable {

	private String html;

	/**
	 * Package-visible so ExpandLoadedListener can reach the handler and the dialog options.
	 */
	final  ExpandTwoCreativeThread owner;

	ExpandCreativeRunnable(ExpandTwoCreativeThread expandState, String html){
		this.owner = expandState;
		this.html = html;
	}

	@Override
	public final void run() {

		try {	
			owner.handler.expandedAdView = new AdWebView(owner.handler.mContext);
			owner.handler.expandedAdView.setIssupportMraid(true);


			if (Build.VERSION.SDK_INT < 19) {
				owner.handler.expandedAdView.getSettings().setUseWideViewPort(false);
			}else {
				owner.handler.expandedAdView.getSettings().setUseWideViewPort(true);
			}


			owner.handler.expandedAdView.getSettings().setLoadWithOverviewMode(true);

			owner.handler.expandedAdView.setExpandProperties(owner.expandWidth.toString(), owner.expandHeight.toString(), owner.expandUseCustomClose.toString());
			owner.handler.expandedAdView.setVisibility(View.VISIBLE);

			if(owner.handler.mWebView.isServerTransparent()){
				owner.handler.expandedAdView.setBackgroundColor(Color.TRANSPARENT);
			}

			owner.handler.expandedAdView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);		

			owner.handler.expandedAdView.setAdOtherWebLoadedListener(new ExpandLoadedListener(this));

		} catch (Exception e) {
			LogUtil.addErrorLog("expandTwoCreative " + e.getMessage());
			owner.handler.mraidInterface.fireErrorEvent(e.getMessage(), "expand");
		}
	}
}
