/*
 * Lazily creates one shared instance and one static HashMap on first request and reuses them
 * afterwards; the instance holds no state, so shared data lives only in the map.
 */
package renn.miniram.friendlay.controller;

import java.util.HashMap;

import renn.miniram.friendlay.util.L;

public final class SendClickSingleton {

	private static SendClickSingleton instance = null;

	private static HashMap map = null;

	public static SendClickSingleton getInstance() {
		if (instance == null) {
			instance = new SendClickSingleton();
		}
		L.d("AdsMOGO SDK","AdsmogoSendClickSingleton : "+instance);
		return instance;
	}
	
	public static HashMap getMap() {
		if(map == null){
			map = new HashMap();
		}
		return map;
	}
	
}
