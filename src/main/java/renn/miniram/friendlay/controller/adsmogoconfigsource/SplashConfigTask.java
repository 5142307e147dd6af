package renn.miniram.friendlay.controller.adsmogoconfigsource;

import java.util.TimerTask;

import renn.miniram.friendlay.util.CrashHandler;
import renn.miniram.friendlay.util.L;

final class SplashConfigTask extends TimerTask {

	private RefreshConfigTask refreshTask;

	SplashConfigTask(RefreshConfigTask refreshConfigTask) {
		this.refreshTask = refreshConfigTask;
	}

	@Override
	public final void run() {
		L.d("AdsMOGO SDK", "get splash config ok");
		L.d("AdsMOGO SDK", "configList size:" + this.refreshTask.source.configCenter.adsMogoConfigDataList.getCount());
		if (this.refreshTask.source.configCenter.adsMogoConfigDataList
				.getCount() > 0) {
			
			this.refreshTask.source.destroyInfoTimer();
			this.refreshTask.source.configInterface.isReadyLoadAd();
			L.d("AdsMOGO SDK", 
					"crash cl:"+this.refreshTask.source.configCenter.adsMogoConfigDataList
							.getCurConfigData().getExtra().cl);
			if (this.refreshTask.source.configCenter.adsMogoConfigDataList
					.getCurConfigData().getExtra().cl)
				CrashHandler.getInstance(this.refreshTask.source.activity.getApplicationContext(), this.refreshTask.source.configCenter.getAppid());
		} else {
			this.refreshTask.source.configInterface.isSplashNotGetInfo();
		}
		//销毁当前timer
		this.refreshTask.source.splashTimer.cancel();
	} 

}
