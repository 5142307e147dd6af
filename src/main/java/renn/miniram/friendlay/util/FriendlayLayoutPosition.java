/*
 * Nine anchor positions on a three-by-three grid of columns and rows.
 */
package renn.miniram.friendlay.util;

public enum FriendlayLayoutPosition {

	LEFT_TOP,
	CENTER_TOP,
	RIGHT_TOP,
	LEFT_MIDDLE,
	CENTER_MIDDLE,
	RIGHT_MIDDLE,
	LEFT_BOTTOM,
	CENTER_BOTTOM,
	RIGHT_BOTTOM;
	
	private FriendlayLayoutPosition() {
	}
}
