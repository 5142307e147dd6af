/*
 * Loads config data previously saved on the device through AdapterFactory.loadConfigString for the
 * current app id, ad type and country code. On a miss it sets FriendlayUtil.logEnabled to false
 * and starts the next source directly. On a hit it sets logEnabled to true, adds the data to the
 * config center's list and the shared cache, and asks the scheduler to run a ServiceCallRunnable
 * that starts the next source with zero delay. For ad type 32 it also schedules a ResetTimerTask
 * one second ahead.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.controller.adsmogoconfigsource.ConfigSource;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public final class RomSourceFast extends ConfigSource {

    /**
     * Package-private so ResetTimerTask can cancel it. A cancelled Timer rejects further schedule
     * calls with IllegalStateException.
     */
    Timer timer = new Timer();
	
	public RomSourceFast(FriendlayConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }
    
    @Override
    public final void start() {
    	if(configInterface == null) {
    		L.i("AdsMOGO SDK", "FriendlayConfigRomSourceFast refreshConfig adsMogoConfigInterface is null");
			return;
    	}
    	
    	FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
    	if(configCenter == null) {
    		L.e("AdsMOGO SDK", "configCenter is null");
    		return;
    	}
    	
    	// A null list ends the method before anything is loaded, and next is not started.
    	if(configCenter.adsMogoConfigDataList == null) {
    		L.i("AdsMOGO SDK", "FriendlayConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
    		return;
    	}
    	
    	WeakReference weakReference = configInterface.getActivityReference();
    	if(weakReference == null) {
    		L.e("AdsMOGO SDK", "weakReference is null");
			return;
    	}
    	
    	Activity activity = (Activity) weakReference.get() ; 
    	if(activity == null) {
    		L.i("AdsMOGO SDK", "FriendlayConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
    	}
    	String appid = configCenter.getAppid();
        int adType = configCenter.getAdType();
        String countryCode = configCenter.getCountryCode();

        FriendlayConfigData configData = AdapterFactory.loadConfigString( activity , appid , "" + adType , countryCode);
        if(configData == null) {
        	L.i("AdsMOGO SDK" , "rom is null");
            // logEnabled reflects whether stored data was found for this key.
            FriendlayUtil.logEnabled = false;
        	if(next != null)
        		next.start();
        }else {
            FriendlayUtil.logEnabled = true;
            if(configCenter.getAdType() == 32) {
            	resetTask = new ResetTimerTask(this);
            	// After 1000 ms the task clears adsEnabled. ServiceSource replaces list data,
            	// rather than appending, only while adsEnabled is still true. So for type 32 this
            	// delay bounds the window in which a service result replaces the stored one.
            	timer.schedule(resetTask, 1000);
            }
        	L.i("AdsMOGO SDK" , "rom not is null");
        	configCenter.adsMogoConfigDataList.addConfigData(configData);

            FriendlayConfigCenter.adCache.put(appid + adType + countryCode, configData);

            ScheduledTaskExecutor scheduler = configInterface.getScheduler();
            if(scheduler != null) {
                // The next source runs through the scheduler instead of inline, so start returns
                // with the stored data already queued. ServiceCallRunnable keeps only its last
                // argument; the timestamp is not used there.
                scheduler.scheduleOnce(new ServiceCallRunnable(this , configData.getExtra().timestamp , this) , 0l, TimeUnit.SECONDS);
            }
        }
    }

    private TimerTask resetTask = null;
}
