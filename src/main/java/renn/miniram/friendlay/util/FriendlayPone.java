/*
 * A single public static string, empty until assigned, shared process-wide.
 */
package renn.miniram.friendlay.util;

public class FriendlayPone {

	/** 本手机电话号码 */
	public static String PONE_NUM = "";
}
