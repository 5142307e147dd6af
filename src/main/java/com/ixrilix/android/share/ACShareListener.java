package com.ixrilix.android.share;

/**
 * Told how a share ended: the platform id (as text) and the adapter's message.
 */
public interface ACShareListener {
	void onShareFinish(boolean success, String platformId, String message);
}
