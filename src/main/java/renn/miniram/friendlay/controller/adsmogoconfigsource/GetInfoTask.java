package renn.miniram.friendlay.controller.adsmogoconfigsource;

import java.util.TimerTask;

import renn.miniram.friendlay.util.L;

final class GetInfoTask extends TimerTask
{
	private ConfigSource source;

	GetInfoTask(ConfigSource configSource){
		this.source = configSource;
	}

	@Override
	public final void run() {
		L.d("AdsMOGO SDK", "getInfoStart");
		if (this.source.configInterface != null && this.source.configInterface.isGetinfoRefresh()) {//请求信息
			this.source.start();//再次发送
		} else {
			this.source.destroyInfoTimer();
		}
	}
}
