// Stand-in for the InMobi SDK's banner listener (outside code, not in the tree).
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {
	void onBannerRequestSucceeded(IMBanner banner);
	void onShowBannerScreen(IMBanner banner);
	void onBannerRequestFailed(IMBanner banner, IMErrorCode code);
	void onDismissBannerScreen(IMBanner banner);
	void onLeaveApplication(IMBanner banner);
	void onBannerInteraction(IMBanner banner, Map<String, String> params);
}
