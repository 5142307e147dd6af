/*
 * Reacts to a package install: it tells the wall page, clears that package's app wall notification
 * and unregisters itself, so each registration from AppwallUtil.registerPackageReceiver handles
 * one install.
 */
package com.qq.e.appwall;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.e.appwall.core.SdkUrl;

public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SdkUrl.logWithTag("receive broadcast:", intent.getAction());
		try {

			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				// The data URI has the form package:<name>, so the scheme-specific part is the
				// package name.
				String pkgName = intent.getData().getSchemeSpecificPart();
				SdkUrl.logWithTag("receive scheme:", pkgName);
				GdtAppwall.notifyInstalled(pkgName);
				AppwallItem item = AppwallLinkHandler.findByPkg(pkgName);
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// For a package not on the wall, item is null and the exception skips the
				// unregister, so the receiver stays registered for the next install.
				manager.cancel(item.getNotificationId());
				context.unregisterReceiver(this);
			}
		} catch (Exception e) {
			// unexpected
			return;
		}
	}

}
