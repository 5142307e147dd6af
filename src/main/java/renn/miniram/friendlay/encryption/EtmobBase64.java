package renn.miniram.friendlay.encryption;

import android.util.Base64;

/**
 * Base64 text of bytes, with android.util.Base64's flags.
 */
public final class EtmobBase64 {

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
