package renn.miniram.friendlay.ycm.android.ads.common;

import android.content.Context;

import renn.miniram.friendlay.ycm.android.ads.controller.AdBaseController;

/**
 * Stand-in for the ycm SDK's network speed telemetry (outside code, no server in the tree):
 * measures nothing, and only records that the test ran, once per process.
 */
public class SpeedTester {
	public static void doSpeedTest(Context context) {
		AdBaseController.isSpeedTest = true;
	}
}
