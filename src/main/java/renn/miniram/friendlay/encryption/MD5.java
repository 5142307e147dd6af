package renn.miniram.friendlay.encryption;

import renn.miniram.friendlay.util.FriendlayUtilTool;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes.
 */
public final class MD5 {

	public static String MD5Encode(String src) {
		return FriendlayUtilTool.md5Hex(src);
	}
}
