/*
 * Declares one callback that hands a Bitmap to its implementer.
 */
package renn.miniram.friendlay.listener;

import android.graphics.Bitmap;

public interface ImageWorkCallBackListener
{
	public void onCallBackBitMap(Bitmap bitmap);
}
