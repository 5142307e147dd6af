/*
 * Supplies ad configuration from the in-memory cache FriendlayConfigCenter.adCache as one link in
 * a chain of ConfigSource objects. start() gets the config center from the interface and looks up
 * a key made from appid, ad type and country code. A hit is appended to the center's config list
 * and the chain stops there. A miss hands control to the next source, if one is set.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.source;

import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.L;

/**
 * 这个类主要提供从RAM中获取广告配置信息的源
 * @title:RamConfigSource
 * @className: RamConfigSource.java
 */
public final class RamConfigSource extends ConfigSource {

	
	public RamConfigSource(FriendlayConfigInterface configInterface) {
		super(configInterface);
	}

	@Override
	public final void start() {
		if (configInterface == null) {
			L.i("AdsMOGO SDK", "FriendlayConfigRamSourceNormal refreshConfig adsMogoLayout is null");
		} else {
			FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
			if (configCenter == null) {
				L.e("AdsMOGO SDK", "configCenter is null");
			} else {
				FriendlayConfigData cacheData = null;
				if (FriendlayConfigCenter.adCache.size() > 0) {
					// The key is plain concatenation; for example appid "abc", ad type 2 and
					// country "CN" give "abc2CN". RomConfigSource and ServiceConfigSource write
					// entries under the same key shape, so their results are found here.
					String stringBuilder = configCenter.getAppid() + configCenter.getAdType() + configCenter.getCountryCode();
					cacheData = (FriendlayConfigData) FriendlayConfigCenter.adCache.get(stringBuilder);
				}
				if (cacheData == null) {
					L.i("AdsMOGO SDK", "ram is null");
					if (next != null)
						next.start();
		
				} else {
					L.i("AdsMOGO SDK", "ram is no null");
					if (configCenter.adsMogoConfigDataList != null) {
						configCenter.adsMogoConfigDataList.addConfigData(cacheData);
					}
				}
			}
		}

	}

}
