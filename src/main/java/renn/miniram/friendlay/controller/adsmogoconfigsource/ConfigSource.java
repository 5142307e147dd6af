package renn.miniram.friendlay.controller.adsmogoconfigsource;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.NetworkCallback;
import renn.miniram.friendlay.util.NetworkJudge;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class ConfigSource implements NetworkCallback {

	protected FriendlayConfigInterface configInterface;
	FriendlayConfigCenter configCenter;
	Activity activity;
	public ConfigSource next;// 责任链机制

	ConfigSource normalStepOne;
	ConfigSource normalStepTwo;
	ConfigSource normalStepThree;
	ConfigSource expressStepOne;
	ConfigSource expressStepTwo;
	ConfigSource expressStepThree;
	ConfigSource finalStep;

	Timer infoTimer;
	Timer splashTimer = new Timer();
	TimerTask splashTask = null;

	public ConfigSource(FriendlayConfigInterface configInterface){
		super();
		this.configInterface = configInterface;
	}

	final void destroyInfoTimer() {
		L.d("AdsMOGO SDK", "destroyGetInfoTimer");
		if (infoTimer != null) {
			try {
				infoTimer.cancel();
			} catch (Exception e) {
			}
			infoTimer = null;
		}
	}

	public void start() {
		if (configInterface != null) {
			WeakReference weakReference = configInterface
					.getActivityReference();
			if (weakReference == null) {
				L.e("AdsMOGO SDK", "weakReference is null");
				return;
			}
			activity = (Activity) weakReference.get();
			if (activity == null) {
				L.e("AdsMOGO SDK", "activity is null");
				return;
			}
			configCenter = configInterface.getFriendlayConfigCenter();
			if (configCenter.getAdType() != 32) {
				new NetworkJudge().judgeNetwork(this, activity);
			} else {
				this.onNetworkAvailable();
			}
		} else {
			L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
		}
	}

	@Override
	public final void onNetworkAvailable() {
		ScheduledTaskExecutor scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			L.e("AdsMOGO SDK", "scheduler is null");
		} else {
			scheduler.scheduleOnce(new RefreshConfigTask(this), 0L, TimeUnit.SECONDS);
		}
	}

}
