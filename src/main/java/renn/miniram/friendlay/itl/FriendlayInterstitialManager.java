/*
 * Process-wide registry of FriendlayInterstitial objects keyed by app key; video instances share
 * the same map under the app key plus "Video". Callers must first set the init activity through
 * the static setters, and for video also the view group. After that, a lookup creates an instance
 * on the first request for a key and returns the cached one afterwards. A default app key lets the
 * default methods work without naming a key. All state is static and unsynchronized.
 */
package renn.miniram.friendlay.itl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import renn.miniram.friendlay.util.L;

public class FriendlayInterstitialManager {

	private static String defaultAppKey = null;
	private static HashMap interstitialMap = null;
	private static FriendlayInterstitialManager instance = null;
	private static Activity initActivity = null;
	private static ViewGroup initViewGroup = null;
	
	private FriendlayInterstitialManager(){
		
	}
	
	/**
	 * Removes each key through removeInterstitialInstanceByAppKey and then empties the list; a
	 * null or empty list does nothing.
	 */
	private void removeInstancesByAppKeys(ArrayList appKeys) {
		if (appKeys != null && appKeys.size() > 0) {
			for (String appKey : (ArrayList<String>)appKeys) {
				removeInterstitialInstanceByAppKey(appKey);
			}
			appKeys.clear();
		}
		
	}

	public static void setDefaultInitAppKey(String appKey) {
		if (TextUtils.isEmpty(appKey)) {
			L.e("AdsMOGO SDK", "setDefaultInitAppKey appkey is null");
			return;
		} 
		// The default is replaced unless one is already set and an instance for the new key
		// already exists. For example, with default "A" and instances for "A" and "B", passing "B"
		// keeps "A", while passing "C" makes "C" the default.
		if (TextUtils.isEmpty(defaultAppKey) || interstitialMap == null || interstitialMap.size() <= 0 || !interstitialMap.containsKey(appKey)) {
			defaultAppKey = appKey;
		}
	}
	
	public static void setInitActivity(Activity activity) {
		if (activity == null) {
			L.e("AdsMOGO SDK", "setInitActivity Activity is null");
			return;
		}
		initActivity = activity;
	}
	
	public static void setInitVideoViewGroup(ViewGroup viewGroup) {
		if (viewGroup == null) {
			L.e("AdsMOGO SDK", "setInitVideoViewGroup ViewGroup is null");
			return;
		}
		initViewGroup = viewGroup;
	}
	
	public static FriendlayInterstitialManager shareInstance(){
	    if (instance == null) {
	    	instance = new FriendlayInterstitialManager();
	    }
	    return instance;
	}
	
	/**
	 * Creates and caches the instance on the first call for a key, using the stored init activity.
	 * Later calls return the cached instance even if the init activity has changed since. Returns
	 * null for an empty key, or when no instance exists yet and no init activity is set.
	 */
	public FriendlayInterstitial adsMogoInterstitialByAppKey(String appKey) {
		FriendlayInterstitial returnInterstitial = null;
		if (TextUtils.isEmpty(appKey)) {
			L.e("AdsMOGO SDK", "adsMogoInterstitialByAppKey appKey is null");
			return null;
		}
		if (interstitialMap == null || interstitialMap.size() <= 0 || !interstitialMap.containsKey(appKey)) {
			if (initActivity == null) {
				L.e("AdsMOGO SDK", "defaultInterstitial initActivity is null");
				return null;
			}
			FriendlayInterstitial tmpInterstitial = new FriendlayInterstitial(initActivity, appKey);
			if (interstitialMap == null) {
				interstitialMap = new HashMap();
			}
			interstitialMap.put(appKey, tmpInterstitial);
		}
		returnInterstitial = (FriendlayInterstitial)interstitialMap.get(appKey);
		return returnInterstitial;
	}
	
	/**
	 * Works like adsMogoInterstitialByAppKey but also passes the init view group and stores the
	 * result under appKey + "Video", so one key can hold both kinds. Creating a new one needs both
	 * the init activity and the view group.
	 */
	public FriendlayInterstitial adsMogoVideoByAppKey(String appKey) {
		FriendlayInterstitial returnInterstitial = null;
		if (TextUtils.isEmpty(appKey)) {
			return null;
		}
		if (interstitialMap == null || interstitialMap.size() <= 0 || !interstitialMap.containsKey(appKey + "Video")) {
			if (initActivity == null) {
				L.e("AdsMOGO SDK", "defaultInterstitial initActivity is null");
				return null;
			}
			if (initViewGroup == null) {
				L.e("AdsMOGO SDK", "defaultInterstitial initViewGroup is null");
				return null;
			}
			FriendlayInterstitial tmpFriendlayInterstitial = new FriendlayInterstitial(initActivity, appKey, initViewGroup);
			if (interstitialMap == null) {
				interstitialMap = new HashMap();
			}
			interstitialMap.put(appKey + "Video", tmpFriendlayInterstitial);
		}
		returnInterstitial = (FriendlayInterstitial)interstitialMap.get(appKey + "Video");
		return returnInterstitial;
	}
	
	public boolean containDefaultInterstitia() {
		
		return containInterstitiaByAppKey(defaultAppKey);
	}
	
	/**
	 * Only checks for an existing entry; unlike the lookup methods, it never creates one.
	 */
	public boolean containInterstitiaByAppKey(String appKey) {
		boolean isContain = false;
		if (TextUtils.isEmpty(appKey)) {
			L.e("AdsMOGO SDK", "containInterstitiaByAppKey appkey is null");
			return false;
		}
		if (interstitialMap != null && interstitialMap.size() > 0 && interstitialMap.containsKey(appKey)) {
			isContain = true;
		}
		return isContain;
	}
	
	public boolean containVideoByAppKey(String appKey){
		boolean isContain = false;
		if (TextUtils.isEmpty(appKey)) {
			L.e("AdsMOGO SDK", "containVideoByAppKey appkey is null");
			return false;
		}
		isContain = containInterstitiaByAppKey(appKey + "Video");
		return isContain;
	}
	
	/**
	 * Creates the default instance if it is missing, so it returns null only when no default key
	 * is set or creation fails for lack of an init activity.
	 */
	public FriendlayInterstitial defaultInterstitial() {
		FriendlayInterstitial returnInterstitial = null;
		if (TextUtils.isEmpty(defaultAppKey)) {
			L.e("AdsMOGO SDK", "defaultInterstitial defaultInitAppKey is null");
			return null;
		} else {
			returnInterstitial = adsMogoInterstitialByAppKey(defaultAppKey);
		}
		return returnInterstitial;
	}
	
	
	/**
	 * Acts only when the default instance already exists; neither this method nor the show method
	 * creates it.
	 */
	public void defaultInterstitialCancel() {
		if (containDefaultInterstitia()) {
			defaultInterstitial().interstitialCancel();
		}
	}
	
	public void defaultInterstitialShow(boolean bl) {
		if (containDefaultInterstitia()) {
			defaultInterstitial().interstitialShow(bl);
			
		}
	}
	
	
	/**
	 * Creates the default instance ahead of use; the returned value is discarded.
	 */
	public void initDefaultInterstitial() {
		defaultInterstitial();
	}
	
	/**
	 * The keys are first copied into a list because removal changes the map, and changing it while
	 * iterating its entry set would throw ConcurrentModificationException. Video entries are
	 * removed too, since they share the map.
	 */
	public void removeAllInterstitialInstance() {
		
		if (interstitialMap != null && interstitialMap.size() > 0) {
			Set keys = interstitialMap.entrySet();
			Iterator iterator = keys.iterator();
			ArrayList appKeys = new ArrayList();
			while (iterator.hasNext()) {
				Object key = ((java.util.Map.Entry)iterator.next()).getKey();
				appKeys.add(key.toString());
			}
			removeInstancesByAppKeys(appKeys);
		}
	}
	
	/**
	 * Leaves defaultAppKey set, so a later defaultInterstitial call creates a new instance.
	 */
	public void removeDefaultInterstitialInstance(){
		String appKey = defaultAppKey;
		removeInterstitialInstanceByAppKey(appKey);
	}
	
	/**
	 * The entry leaves the map before it is shut down, so a lookup for the same key afterwards
	 * creates a fresh instance. Empty and unknown keys are ignored.
	 */
	public void removeInterstitialInstanceByAppKey(String appKey){
		if (TextUtils.isEmpty(appKey)) {
			L.e("AdsMOGO SDK", "removeInterstitialInstanceByAppKey appKey is null");
			return;
		}
		if (interstitialMap != null && interstitialMap.size() > 0 && interstitialMap.containsKey(appKey)) {
			FriendlayInterstitial friendlayInterstitial = (FriendlayInterstitial)interstitialMap.remove(appKey);
			friendlayInterstitial.interstitialCancel();
			friendlayInterstitial.clearThread();
			friendlayInterstitial.showInterstitial();
			FriendlayInterstitial.clear();
			WeakReference wr = new WeakReference(friendlayInterstitial);
			wr.clear();
		}
	}
	
	/**
	 * Removes the entry stored under appKey + "Video" by passing it to the plain removal.
	 */
	public void removeVideoInstanceByAppKey(String appKey) {
		if (TextUtils.isEmpty(appKey)) {
			L.e("AdsMOGO SDK", "removeVideoInstanceByAppKey appKey is null");
			return;
		}
		String key = appKey + "Video";
		removeInterstitialInstanceByAppKey(key);
	}

}
