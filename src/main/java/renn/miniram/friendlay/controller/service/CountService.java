package renn.miniram.friendlay.controller.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.FriendlayRequestDomain;

/**
 * Tracks a downloaded app: when the package "pkg" (or "package_name") is installed it reports
 * "iurl", then AppWatchTask reports "rurl" (or, for a CPA ad with "actype", the action URL) when
 * the app is first launched.
 */
public class CountService extends Service {

	ActivityManager activityManager;
	int watchCount;

	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		final String pkg = TextUtils.isEmpty(intent.getStringExtra("pkg")) ? intent.getStringExtra("package_name")
				: intent.getStringExtra("pkg");
		final String iurl = intent.getStringExtra("iurl");
		String rurl = intent.getStringExtra("rurl");
		if (intent.getStringExtra("actype") != null) {
			rurl = "http://imp." + intent.getStringExtra("secondDomain") + FriendlayRequestDomain.getThirdDomain()
					+ String.format(FriendlayRequestDomain.urlAction, intent.getStringExtra("appid"),
							intent.getStringExtra("cid"), intent.getStringExtra("country"), intent.getStringExtra("type"),
							intent.getStringExtra("adtype"), intent.getStringExtra("actype"), pkg,
							intent.getStringExtra("uuid"));
		}
		if (TextUtils.isEmpty(pkg)) {
			return START_NOT_STICKY;
		}
		final String launchUrl = rurl;
		final long startTime = intent.getLongExtra("package_time", System.currentTimeMillis());
		watchCount++;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent added) {
				if (added.getData() == null || !pkg.equals(added.getData().getSchemeSpecificPart())) {
					return;
				}
				unregisterReceiver(this);
				new Thread(new Runnable() {
					public void run() {
						if (!TextUtils.isEmpty(iurl)) {
							new FriendlayNetWorkHelper().getStatusCodeByGetType(iurl);
						}
						if (!TextUtils.isEmpty(launchUrl)) {
							new AppWatchTask(CountService.this, launchUrl, pkg, startTime).run();
						}
					}
				}).start();
			}
		}, filter);
		return START_NOT_STICKY;
	}
}
