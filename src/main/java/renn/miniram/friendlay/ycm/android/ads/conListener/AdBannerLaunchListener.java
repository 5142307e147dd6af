/*
 * Paired Parse and Resume hooks for the banner's expand, video, resize and landing-page states;
 * the interface extends Serializable.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdBannerLaunchListener extends Serializable {

	void bannerExpandParse();

	void bannerExpandResume();

	void bannerPlayVideoParse();

	void bannerPlayVideoResume();

	void bannerResizeParse();

	void bannerResizeResume();

	void bannerLandingPageParse();

	void bannerLandingPageResume();
}
