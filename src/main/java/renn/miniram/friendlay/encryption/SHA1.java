package renn.miniram.friendlay.encryption;

import java.security.MessageDigest;

/**
 * Lower-case hex SHA-1 of a string's UTF-8 bytes; null if it cannot be computed.
 */
public final class SHA1 {

	public static String SHA(String src) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(src.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
