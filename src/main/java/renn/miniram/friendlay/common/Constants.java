package renn.miniram.friendlay.common;

/**
 * App-wide mutable values shared between the screens: the candy state that the main screen's
 * timer keeps, the chat input text, the signed-in member's link and the photo viewer's state.
 */
public class Constants {
	public static final String KEY_GENDER = "gender";

	/** current candy, maximum candy, seconds until the next refill, and the countdown left now */
	public static int candyCount;
	public static int candyMax;
	public static int candyTimer;
	public static int currentTimeRefillsec;

	public static String chatBottomText;
	public static String fb_id;
	public static String fb_link;

	public static boolean isLock;
	public static boolean isRunOn;
	/** false while the photo viewer is open */
	public static boolean isShowPhoto = true;
	/** "friend" or "send": which list opened the photo viewer */
	public static String photo_mode = "friend";
}
