package renn.miniram.friendlay.ycm.android.ads.base;

import android.content.Context;

import renn.miniram.friendlay.ycm.android.ads.common.Common;

/**
 * Looks up the device location once (with one retry) and keeps it in Common for the ad requests.
 */
public class LbsThread extends Thread {
	private final Context context;
	private boolean retried = false;

	public LbsThread(Context context, boolean isSupportThdServer) {
		this.context = context;
	}

	@Override
	public void run() {
		Common.mIsLBSThreadRun = true;
		new GpsLacLookupThread(this, new LbsTask(context)).start();
	}

	/** lac is "lat,lng", or "" when no location was found. */
	final void requestLbs(String lac, String cell) {
		int comma = lac.indexOf(',');
		if (comma > 0) {
			Common.Latitude = Double.parseDouble(lac.substring(0, comma));
			Common.Longitude = Double.parseDouble(lac.substring(comma + 1));
		} else if (!retried) {
			retried = true;
			new GpsLacRetryThread(this, new LbsTask(context)).start();
			return;
		}
		Common.mIsLBSThreadRun = false;
	}

	/** requestLbs under the name the ixrilix copy of this SDK calls. */
	public void notifyResult(String lac, String cell) {
		requestLbs(lac, cell);
	}
}
