/*
 * Fetches config data through ConfigFetcher, sending a timestamp taken from the data at the head
 * of the config center's list. When the list is empty or that data has no Extra, the timestamp is
 * "", and for ad type 32 it is always "0". A non-null result is written to the shared cache and
 * then either replaces list data or is appended to the list. A null result starts the next source
 * only when the list holds nothing.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource;

import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigFetcher;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.L;

public final class ServiceSource extends ConfigSource {

    public ServiceSource(FriendlayConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void start() {
    	FriendlayConfigData configData;

    	if(configInterface == null) {
    		L.i("AdsMOGO SDK", "FriendlayConfigServiceSource refreshConfig adsMogoConfigInterface is null");
			return;
    	}
    	
    	FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
    	if(configCenter == null) {
    		L.e("AdsMOGO SDK", "configCenter is null");
    		return;
    	}
    	
    	if(configCenter.adsMogoConfigDataList == null) {
    		L.i("AdsMOGO SDK", "FriendlayConfigServiceSource refreshConfig configList is null");
    		return;
    	}

        String timeStamp = "";

        if(configCenter.adsMogoConfigDataList.getCount() > 0) {
            // Only the timestamp of this polled data is used; configData is then overwritten by
            // the fetch result.
            configData = configCenter.adsMogoConfigDataList.pollConfigData(false);

            Extra extra = configData.getExtra();
            if(extra != null) {
                timeStamp = extra.timestamp;
            }

        }
        
        // Ad type 32 always requests with timestamp "0"
        if(configCenter.getAdType() == 32)
        {
        	timeStamp = "0";
        }
        
        L.i("AdsMOGO SDK","Config timeStamp is :"+timeStamp);
        // fetchConfig runs on the calling thread. When started through RomSourceFast's
        // ServiceCallRunnable, that is the scheduler's thread.
        configData = new ConfigFetcher(configInterface , timeStamp).fetchConfig();

        if(configData != null) {
        	L.i("AdsMOGO SDK" , "FriendlayConfigCallService configData is not null");
            
            String appid = configCenter.getAppid();
            int adType = configCenter.getAdType();
            String countryCode = configCenter.getCountryCode();

            FriendlayConfigCenter.adCache.put(appid + adType + countryCode, configData);

            // Replace happens only when the type is 32, adsEnabled is still true and the list
            // already holds data. Any other case appends. For example, a type-32 result arriving
            // after RomSourceFast's one-second ResetTimerTask has cleared adsEnabled is appended.
            if(configCenter.getAdType() == 32 && FriendlayUtil.adsEnabled && configCenter.adsMogoConfigDataList.getCount() !=0)
            {
            	L.d("AdsMOGO SDK", "splash getinfo the service");
            	configCenter.adsMogoConfigDataList.replaceConfigData(configData);
            }
            else
            {
            	L.d("AdsMOGO SDK", "splash getinfo the rom");
                configCenter.adsMogoConfigDataList.addConfigData(configData);
            }
            
        }else {
            L.i("AdsMOGO SDK" , "FriendlayConfigCallService configData is null");
            // When earlier sources already queued data, a failed fetch leaves that data in place
            // and ends the chain here.
            if(configCenter.adsMogoConfigDataList.getCount() <= 0) {
                next.start();
            }
        }
    }

}
