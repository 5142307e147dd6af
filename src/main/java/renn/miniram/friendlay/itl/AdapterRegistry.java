/*
 * Holds two lazily created, process-wide singletons: an AdapterRegistry instance and one shared
 * raw HashMap. Both are created on first access with no synchronization.
 */
package renn.miniram.friendlay.itl;

import java.util.HashMap;

import renn.miniram.friendlay.util.L;

public final class AdapterRegistry {

	private static AdapterRegistry instance = null;
	private static HashMap sendCountMap = null;
	
	public static AdapterRegistry getInstance() {
		if (instance == null)
			instance = new AdapterRegistry();
		L.d("AdsMOGO SDK", "FriendlayInterstitialVideoSendCount : " + instance);
		return instance;
	}

	/**
	 * Returns the same map on every call, so all callers read and change one table.
	 */
	public static HashMap getSendCountMap() {
		if (sendCountMap == null)
			sendCountMap = new HashMap();
		
		return sendCountMap;
	}
	
	

}
