/*
 * Selects the ad-server host prefix and the top-level domains to try, and switches to test values
 * when a marker file on external storage exists as the class loads.
 */
package renn.miniram.friendlay.informationflow.util;

import java.io.File;
import java.util.ArrayList;

/**
 * 包含最初的请求入口域名地址
 */
public class FriendlayRequestDomain {

	public static String batchPath = "/batch.ashx";
	
	public static boolean isTestModel = false;

	static {
		try {
			if (new File("/sdcard/Mogo/test.mogo").exists()) {
				isTestModel = true;
			} else {
				isTestModel = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getHostPrefix(){
		return isTestModel ? "adtest." : "adserver.";
	}
	
	/**
	 * Top-level domains to try; only "com" in test mode.
	 */
	public static ArrayList getDomains(){
		// In normal mode the shared static list is returned, so changes a caller makes to it
		// persist for later calls.
		return isTestModel ? new StringList(new String[]{"com"}) : domains;
	}
	
	private static ArrayList domains = new StringList(new String[]{"com", "org", "mobi", "net"});
}
