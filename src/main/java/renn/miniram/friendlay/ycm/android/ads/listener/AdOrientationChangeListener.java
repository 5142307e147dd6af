/*
 * Callback that receives a single integer orientation value when the orientation changes.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

	public interface AdOrientationChangeListener{
		public void onOrientationChanged(int orientation);
	}
