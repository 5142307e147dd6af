/*
 * Global SDK settings: log tag, version string, channel id, and flags that enable logging and ads.
 */
package renn.miniram.friendlay.util;

public class FriendlayUtil {

	public static String channel = "0";

	public static final String ADMOGO = "AdsMOGO SDK";
	public static final String VER = "1.4.8";
	public static boolean logEnabled = true;
	public static boolean isAdwoSplashSD = false;
	public static boolean adsEnabled = true;

}
