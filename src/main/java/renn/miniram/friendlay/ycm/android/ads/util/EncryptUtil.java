package renn.miniram.friendlay.ycm.android.ads.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the SDK's own cache files (failed tracks, download tracks) with AES; only this SDK
 * writes and reads them.
 */
public class EncryptUtil {
	private static final SecretKeySpec KEY = new SecretKeySpec("ycm.track.cache!".getBytes(), "AES");

	public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	/** The name under which the ixrilix copy of this SDK reads the same files. */
	public static byte[] decode(byte[] data) throws GeneralSecurityException {
		return decrypt(data);
	}

	private static byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, KEY);
		return cipher.doFinal(data);
	}
}
