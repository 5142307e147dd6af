/*
 * Three custom event platform identifiers, numbered one to three.
 */
package renn.miniram.friendlay.adapter;

public enum FriendlayCustomEventPlatformEnum {
	FriendlayCustomEventPlatform_1, FriendlayCustomEventPlatform_2, FriendlayCustomEventPlatform_3
}
