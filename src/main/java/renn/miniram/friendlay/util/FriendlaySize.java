/*
 * Integer codes for banner size choices, including automatic fitting to the screen.
 */
package renn.miniram.friendlay.util;

public class FriendlaySize {
	public static final int AdsMoGoBanner = 0;
	public static final int AdsMoGoMediumBanner = 1;
	public static final int AdsMoGoLargerBanner = 2;
	public static final int FriendlayAutomaticScreen = 3;

}
