package renn.miniram.friendlay.ycm.android.ads.common;

import android.os.Environment;

import renn.miniram.friendlay.ycm.android.ads.base.AdResendThread;
import renn.miniram.friendlay.ycm.android.ads.base.LbsThread;

/**
 * State shared by all ad controllers of the process.
 */
public class Common {
	/** Optional debug file of key:value lines (testiniturl, testurl, testid, testtype). */
	public static final String KDebugCFGFilename = Environment.getExternalStorageDirectory() + "/ycm/debug.cfg";
	/** The material cache; files in it that the cache index does not name are deleted. */
	public static final String KMraidDir = Environment.getExternalStorageDirectory() + "/ycm/mraids";
	public static String mraid_version = "";
	public static double Latitude = 0;
	public static double Longitude = 0;
	public static LbsThread mLbsThread;
	public static boolean mIsLBSThreadRun = false;
	public static AdResendThread mReSendThread;
	public static boolean mIsReSendThreadRun = false;
}
