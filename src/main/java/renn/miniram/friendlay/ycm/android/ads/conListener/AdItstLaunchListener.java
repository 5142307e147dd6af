/*
 * Serializable hook with one method, itstClose, for interstitial close.
 */
package renn.miniram.friendlay.ycm.android.ads.conListener;

import java.io.Serializable;

public interface AdItstLaunchListener extends Serializable {

	void itstClose();
}
