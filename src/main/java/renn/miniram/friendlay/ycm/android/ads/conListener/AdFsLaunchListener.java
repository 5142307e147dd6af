/*
 * Serializable hooks for pausing and resuming around a full-screen landing page, plus finishing.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdFsLaunchListener extends Serializable {
	void fsLandingPageParse();

	void fsLandingPageResume();

	void fsFinish();
}
