/*
 * Serves config data from the shared static cache, using the app id + ad type + country code key.
 * On a hit it adds the data to the config center's list and clears next, so later calls on this
 * source no longer pass on. On a miss it starts the next source in the chain on the current
 * thread.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource;

import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.L;

public final class RamSourceFast extends ConfigSource {

    public RamSourceFast(FriendlayConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }
    
    @Override
    public final void start() {
    	if(configInterface == null) {
    		L.i("AdsMOGO SDK", "FriendlayConfigRamSourceFast refreshConfig adsMogoLayout is null");
			return;
    	}
    	FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
    	if(configCenter == null) {
    		L.e("AdsMOGO SDK" , "configCenter is null");
    		return;
    	}

    	FriendlayConfigData configData = null;

        // The key is built and looked up only when the cache holds something. For example, "abc",
        // 32 and "us" look up "abc32us".
        if(FriendlayConfigCenter.adCache.size() > 0){
            L.i("AdsMOGO SDK" , "ramConfig size > 0");
        	String appid = configCenter.getAppid();
            int adType = configCenter.getAdType();
            String countryCode = configCenter.getCountryCode();

            configData = (FriendlayConfigData) FriendlayConfigCenter.adCache.get(appid + adType + countryCode);
        }

        if(configData == null) {
        	L.i("AdsMOGO SDK" , "ram is null");
        	// With no next source the chain simply ends here.
        	if(next != null)
        		next.start();
        }else {
        	L.i("AdsMOGO SDK" , "ram is not null");
        	// With a null list the hit is dropped, next is kept, and no later source is started.
        	if(configCenter.adsMogoConfigDataList != null) {
                configCenter.adsMogoConfigDataList.addConfigData(configData);
                next = null;
        	}
        }
    }
}
