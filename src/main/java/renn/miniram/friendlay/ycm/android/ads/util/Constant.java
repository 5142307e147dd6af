package renn.miniram.friendlay.ycm.android.ads.util;

public class Constant {
	/** Seconds since the epoch. */
	public static long GetUnixTime() {
		return System.currentTimeMillis() / 1000;
	}
}
