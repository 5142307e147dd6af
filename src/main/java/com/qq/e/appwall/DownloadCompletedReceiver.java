/*
 * Reacts to DownloadManager completion broadcasts for app wall downloads. onReceive maps the
 * broadcast's id back to an AppwallItem, ignores repeats and queries DownloadManager for the
 * status. On success it marks the item done, opens the installer, sends the downloaded ping, posts
 * an install notification and stops AdService once all items are done. On failure it reports the
 * error to the page, sends the error ping and posts a failure notification. All work runs under
 * the receiver's lock, and any exception is only printed.
 */
package com.qq.e.appwall;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.qq.e.ads.AppDownloadHandler.DownloadTask;
import com.qq.e.ads.IntentFactory;
import com.qq.e.appwall.core.SdkUrl;
import com.qq.e.comm.UrlPinger;

public class DownloadCompletedReceiver extends BroadcastReceiver {
	/**
	 * Posts under the item's current notification id, replacing whatever that id showed; tapping
	 * sends url back to AdService.
	 */
	private static void notifyDownloadResult(Context context, String title,
			String url, AppwallItem appwallItem) {
		Notification notification = AppwallUtil.buildNotification(title,
				context, appwallItem.getPkgName(), url);
		SdkUrl.logWithTag("in notify:", url);
		NotificationManager notifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyManager.notify(appwallItem.getNotificationId(), notification);
	}

	/**
	 * Setting serviceRequested lets the next click on this entry restart the download in
	 * AppwallLinkHandler.handle; the notification carries the item's remote url, so tapping it
	 * downloads again.
	 */
	private void onDownloadFailed(AppwallItem appwallItem, Context context) {
		GdtAppwall.notifyDownloadFailed(appwallItem.getPkgName());
		String errorPingUrl = appwallItem.getErrorPing();
		appwallItem.setServiceRequested(true);
		SdkUrl.logWithTag("error", "fail to download:" + errorPingUrl);
		UrlPinger pinger = new UrlPinger(errorPingUrl);
		pinger.start();
		notifyDownloadResult(context, "下载失败", appwallItem.getUrl(), appwallItem);
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			synchronized (this) {
				// A missing extra yields 0, which matches no item; findByDownloadId then returns
				// null, and the exception from isHandled is caught below.
				Long downloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				SdkUrl.logWithTag("download_complete id", downloadId + "");
				SdkUrl.logWithTag("packagename:", intent.getPackage());
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);

				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor cursor = downloadManager.query(query);
				AppwallItem appwallItem = AppwallLinkHandler
						.findByDownloadId(downloadId);
				boolean handled = appwallItem.isHandled();
				if (handled) {
					// prevent duplicate dispatch of down complete broadcast
					return;
				}
				// The item is marked before the status is read, so a second broadcast for the same
				// id returns early whatever the outcome.
				appwallItem.markHandled(true);

				// An empty cursor leaves the item handled but neither done nor reported as failed.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(DownloadManager.COLUMN_URI);
					String uri = cursor.getString(columnIndex);
					columnIndex = cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = cursor.getInt(columnIndex);
					if (status == DownloadManager.STATUS_SUCCESSFUL) {
						columnIndex = cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String url2 = cursor.getString(columnIndex);
						Intent installIntent = DownloadTask
								.createInstallIntent(url2);
						// IntentFactory.resolvePackageName names the package for the local file;
						// when it gives null or empty, the folder name from getParentDirName is
						// used, e.g. .../gdtmdownload/com.a.b/com.a.b.apk yields com.a.b.
						String pkgName = IntentFactory.resolvePackageName(
								context, url2);
						// resolve stays true only when no package name came from the file.
						boolean resolve = true;
						if (pkgName != null) {
							resolve = false;
						}
						appwallItem = AppwallLinkHandler.findByPkg(pkgName);
						if (appwallItem == null) {
							if (pkgName == null || pkgName.equals("")) {
								pkgName = AppwallUtil.getParentDirName(url2);
							}
							appwallItem = AppwallLinkHandler.findByPkg(pkgName);
						}
						GdtAppwall.notifyDownloadComplete(pkgName);
						if (appwallItem != null) {
							AppwallLinkHandler.markDone(pkgName);
						} else {
							// When no item matches the name, the item found by download id is
							// marked done instead.
							AppwallLinkHandler.findByDownloadId(downloadId).setDone(true);
						}
						// A successful download whose file gives no package name and whose folder
						// name matches no item is reported as failed.
						if (resolve && appwallItem == null) {
							onDownloadFailed(AppwallLinkHandler
									.findByDownloadId(downloadId), context);
						} else {
							if (appwallItem == null) {
								appwallItem = AppwallLinkHandler
										.findByDownloadId(downloadId);
							}
							SdkUrl.logWithTag("downloadsuccess:", uri);

							// installIntent is used only as a check here; launchInstaller builds
							// its own intent from url2.
							if (installIntent != null) {
								AppwallUtil.launchInstaller(url2, context);
							}
							String downloadedPingUrl = appwallItem
									.getDownloadedPing();
							if (downloadedPingUrl != null
									&& !"".equals(downloadedPingUrl)) {
								UrlPinger pinger = new UrlPinger(
										downloadedPingUrl);
								pinger.start();
							}
							notifyDownloadResult(context, "点击安装", url2,
									appwallItem);
							// Once every item is done, AdService is stopped, and its onDestroy
							// unregisters the receiver it registered.
							if (AppwallLinkHandler.allDone()) {
								SdkUrl.logSdk("stop service");
								Intent stopservice = new Intent(context,
										AdService.class);
								context.stopService(stopservice);
							}
						}
					} else {
						// Every status other than successful, including pending or paused, is
						// treated as a failure.
						appwallItem = AppwallLinkHandler
								.findByDownloadId(downloadId);
						onDownloadFailed(appwallItem, context);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
