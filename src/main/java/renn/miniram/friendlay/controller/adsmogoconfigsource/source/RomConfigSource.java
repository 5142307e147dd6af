/*
 * Loads ad configuration stored on the device through AdapterFactory.loadConfigString, as one link
 * in the ConfigSource chain. start() needs the config center, its config list and a live Activity
 * from the weak reference; if any of these is missing it logs and returns without starting the
 * next source. A loaded config is appended to the list and stored in the shared adCache under
 * appid + ad type + country code. Whether or not a config was found, the next source, when set, is
 * started afterwards.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.source;

import android.app.Activity;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.L;

/**
 * 这个类主要提供从ROM中获取广告配置信息的源
 * @title:RomConfigSource
 * @className: RomConfigSource.java
 */
public final class RomConfigSource extends ConfigSource {

	public RomConfigSource(FriendlayConfigInterface configInterface) {
		super(configInterface);
	}

	@Override
	public final void start() {
		if (configInterface == null) {
			L.i("AdsMOGO SDK", "FriendlayConfigRomSourceNormal refreshConfig adsMogoConfigInterface is null");
		} else {
			FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
			if (configCenter == null) {
				L.e("AdsMOGO SDK", "configCenter is null");
			} else if (configCenter.adsMogoConfigDataList == null) {
				L.i("AdsMOGO SDK", "FriendlayConfigRomSourceNormal refreshConfig adsMogoConfigDataList is null");
			} else {
				// The Activity is held only weakly and may already be collected; a cleared
				// reference ends the chain here.
				WeakReference<Activity> weakReference = configInterface.getActivityReference();
				if (weakReference == null) {
					L.e("AdsMOGO SDK", "weakReference is null");
				} else {
					Activity activity = weakReference.get();
					if (activity == null) {
						L.i("AdsMOGO SDK", "FriendlayConfigRomSourceFast refreshConfig adsMogoLayout is null");
					} else {
						String appid = configCenter.getAppid();
						int adtype = configCenter.getAdType();
						String countryCode = configCenter.getCountryCode();
						// The ad type is passed as a decimal string, so 2 becomes "2".
						FriendlayConfigData romData = AdapterFactory.loadConfigString(activity, appid, "" + adtype, countryCode);
						// With no next source the chain ends here, but a loaded romData is still
						// added to the list and the cache.
							if (romData == null) {
								L.i("AdsMOGO SDK", "rom is null");
								if (next != null)
									next.start();
							} else {
								L.i("AdsMOGO SDK", "rom is no null");
								configCenter.adsMogoConfigDataList.addConfigData(romData);
								// Same key shape as RamConfigSource uses for its lookup, so a
								// later RAM lookup finds this entry.
								String stringBuilder = appid + adtype + countryCode;
								FriendlayConfigCenter.adCache.put(stringBuilder, romData);
								if (next != null)
									next.start();
							}
					}
				}
			}
		}
	}
}
