/*
 * Fetches ad configuration from the server through ConfigFetcher, as one link in the ConfigSource
 * chain. start() takes the timestamp from the list's current config, if there is one, and passes
 * it to the fetcher. On success the result is stored in the shared adCache and replaces the list
 * contents. When the fetch returns null, the next source is started only if the list is still
 * empty, so a config loaded earlier stays in use otherwise.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.source;

import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigFetcher;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.util.L;

/**
 * 这个类主要提供从后台服务器获取广告配置信息的源
 * @title:ServiceConfigSource
 * @className: ServiceConfigSource.java
 */
public final class ServiceConfigSource extends ConfigSource {

	public ServiceConfigSource(FriendlayConfigInterface configInterface) {
		super(configInterface);
	}

	@Override
	public final void start() {
		if (configInterface == null) {
			L.i("AdsMOGO SDK", "FriendlayConfigServiceSource refreshConfig adsMogoConfigInterface is null");
		} else {
			FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
			if (configCenter == null) {
				L.e("AdsMOGO SDK", "configCenter is null");
			} else if (configCenter.adsMogoConfigDataList == null) {
				L.i("AdsMOGO SDK", "FriendlayConfigServiceSource refreshConfig configList is null");
			} else {
				// Stays empty when the list has no entries or the current entry has no Extra.
				String formerTimeString = "";
				if (configCenter.adsMogoConfigDataList.getCount() > 0) {
					FriendlayConfigData currentConfigData = configCenter.adsMogoConfigDataList.pollConfigData(false);
					Extra extra = currentConfigData.getExtra();
					if (extra != null) {
						formerTimeString = extra.timestamp;
					}
				}
				L.i("AdsMOGO SDK", "Config timeStamp is :" + formerTimeString);
				// The previous timestamp goes to the fetcher together with the interface; the
				// fetch runs on the calling thread.
				ConfigFetcher configFetcher = new ConfigFetcher(configInterface, formerTimeString);
				FriendlayConfigData configData = configFetcher.fetchConfig();
				if (configData != null) {
					L.i("AdsMOGO SDK", "FriendlayConfigCallService configData is not null");
					String stringBuilder = configCenter.getAppid() + configCenter.getAdType() + configCenter.getCountryCode();
					FriendlayConfigCenter.adCache.put(stringBuilder, configData);
					configCenter.adsMogoConfigDataList.replaceConfigData(configData);
				} else {
					L.i("AdsMOGO SDK", "FriendlayConfigCallService configData is null");
					// A null fetch with entries already in the list ends the chain here, keeping
					// those entries.
					if (configCenter.adsMogoConfigDataList.getCount() <= 0) {
						next.start();
					}
				}
			}
		}
	}
		
}
