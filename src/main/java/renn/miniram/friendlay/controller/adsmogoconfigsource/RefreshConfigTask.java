package renn.miniram.friendlay.controller.adsmogoconfigsource;

import java.util.Timer;

import renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource.RamSourceFast;
import renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource.RomSourceFast;
import renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource.ServiceSource;
import renn.miniram.friendlay.controller.adsmogoconfigsource.source.RamConfigSource;
import renn.miniram.friendlay.controller.adsmogoconfigsource.source.RomConfigSource;
import renn.miniram.friendlay.controller.adsmogoconfigsource.source.ServiceConfigSource;
import renn.miniram.friendlay.util.CrashHandler;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.L;

final class RefreshConfigTask implements Runnable {

	final ConfigSource source;

	RefreshConfigTask(ConfigSource configSource){
		this.source = configSource;
	
	}

	@Override
	public final void run() {
		if (this.source.configInterface == null) {
			L.e("AdsMOGO SDK", "FriendlayConfigSource refreshConfig adsMogoConfigInterface is null");
			return;
		}

		this.source.configCenter = this.source.configInterface.getFriendlayConfigCenter();
		if (this.source.configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		} else {
			if(this.source.configCenter.isExpressMode()){
				L.i("AdsMOGO SDK", "ad is expressModel");
				
				this.source.expressStepOne = new RamSourceFast(this.source.configInterface);
				this.source.expressStepTwo = new RomSourceFast(this.source.configInterface);
				this.source.expressStepThree = new ServiceSource(this.source.configInterface);
				this.source.finalStep = new OfflineConfigSource(this.source.configInterface);
				
				this.source.expressStepOne.next = this.source.expressStepTwo;
				this.source.expressStepTwo.next = this.source.expressStepThree;
				this.source.expressStepThree.next = this.source.finalStep;

				this.source.expressStepOne.start();
			}else{
				L.i("AdsMOGO SDK", "ad not is expressModel");
				
				this.source.normalStepOne = new RamConfigSource(this.source.configInterface);
				this.source.normalStepTwo = new RomConfigSource(this.source.configInterface);
				this.source.normalStepThree = new ServiceConfigSource(this.source.configInterface);
				this.source.finalStep = new OfflineConfigSource(this.source.configInterface);
				
				this.source.normalStepOne.next = this.source.normalStepTwo;
				this.source.normalStepTwo.next = this.source.normalStepThree;
				this.source.normalStepThree.next = this.source.finalStep;

				this.source.normalStepOne.start();
			}

			if ((this.source.configCenter.getAdType()==32)&&FriendlayUtil.logEnabled){
				this.source.splashTask=new SplashConfigTask(this);
				this.source.splashTimer.schedule(this.source.splashTask, 1000L);
			} else {
				L.i("AdsMOGO SDK", "get config ok");
				L.i("AdsMOGO SDK", "configList size:" + this.source.configCenter.adsMogoConfigDataList.getCount());
				if (this.source.configCenter.adsMogoConfigDataList.getCount() > 0) {
					this.source.destroyInfoTimer();
					this.source.configInterface.isReadyLoadAd();
					
					L.d("AdsMOGO SDK", 
							"crash cl:"+
									this.source.configCenter.adsMogoConfigDataList
									.getCurConfigData().getExtra().cl);
					
					if (this.source.configCenter.adsMogoConfigDataList
							.getCurConfigData().getExtra().cl){
						CrashHandler.getInstance(
								this.source.activity.getApplicationContext(),
								this.source.configCenter.getAppid());
					}
					
				} else if (this.source.configCenter.getAdType()!=32){
					L.d("AdsMOGO SDK", "startGetInfoTimer");
					if (this.source.configInterface != null) {
						if(this.source.configInterface.isGetinfoRefresh()){//刷新
							this.source.destroyInfoTimer();
							this.source.infoTimer = new Timer();
							this.source.infoTimer.schedule(new GetInfoTask(this.source), 60*1000L);
						}else{
							this.source.destroyInfoTimer();
						}
					}
				}else{
					this.source.configInterface.isSplashNotGetInfo();
				}
			}
		} 
	} 


}
