/*
 * Receives the interpolated progress of a flip on every animation frame.
 */
package renn.miniram.friendlay.flip;

/**
 * Transform's progress listener.
 */
public abstract interface FlipListener {
	public abstract void onFlipProgress(float interpolatedTime);
}
