/*
 * Runs as a started service that turns a request for one package into a DownloadManager download
 * of its APK, or hands a local file straight to the installer. onStart reads the pkgname and durl
 * extras and looks the package up in AppwallLinkHandler's shared item map. It resets the item's
 * state, enqueues the download into Downloads/gdtmdownload/<pkg>/ and records the download id on
 * the item, so DownloadCompletedReceiver can find it later. One completion receiver is registered
 * lazily per service instance and removed in onDestroy, both under the instance lock.
 */
package com.qq.e.appwall;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.qq.e.ads.AppDownloadHandler.DownloadTask;
import com.qq.e.comm.UrlPinger;

import java.io.File;

public class AdService extends Service {
  /**
   * Registered on the application context at the first enqueue and unregistered in onDestroy; null
   * means no receiver is registered.
   */
  private DownloadCompletedReceiver downloadReceiver;

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; the service is driven only through start intents.
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Uses the same lock as the registration block in onStart, and is cleared so a later start
    // registers a fresh receiver.
    synchronized (this) {
      if (downloadReceiver != null) {
        getApplicationContext().unregisterReceiver(downloadReceiver);
      }
      downloadReceiver = null;
    }
  }

  @SuppressLint("NewApi")
  @Override
  public void onStart(Intent intent, int startId) {
    try {
      String pkgName = intent.getStringExtra("pkgname");
      String durl = intent.getStringExtra("durl");
      // A durl that is not an http or https address is taken as a local APK location, such as the
      // path carried by notifications from AppwallUtil.buildNotification, and goes to the
      // installer with no download; a null durl continues to the lookup.
      if (durl != null && (!durl.startsWith("http://") && !durl.startsWith("https://"))) {
        Intent installIntent = DownloadTask.createInstallIntent(durl);
        getApplicationContext().startActivity(installIntent);
        return;
      }
      
      // Only packages already registered by AppwallLinkHandler.handle are downloaded; unknown or
      // null names stop here.
      AppwallItem appwallItem = AppwallLinkHandler.findByPkg(pkgName);
      if (appwallItem == null) {
        return;
      }
      // The package name becomes a folder name and part of the destination path below, so names
      // with a slash or .. are rejected.
      if (pkgName.contains("/") || pkgName.contains("..")) {
        return;
      }
      // An http(s) durl from the intent wins; otherwise the url stored with the item is used.
      durl = (durl != null) ? durl : appwallItem.getUrl();
      // Clearing done and serviceRequested marks the item as in progress, so
      // AppwallLinkHandler.handle ignores further clicks on it until the download completes or
      // fails.
      appwallItem.setDone(false);
      appwallItem.setServiceRequested(false);

      String apkFileName = AppwallUtil.buildApkFileName(pkgName);
      String downloadDir = Environment
          .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
          + "/gdtmdownload";
      File dirFile = new File(downloadDir);
      // mkdir creates one level only, so the gdtmdownload folder must exist before the package
      // folder below can be made.
      if (!dirFile.exists()) {
        dirFile.mkdir();
      }
      File subPkgDir = new File(downloadDir + "/" + pkgName);
      if (!subPkgDir.exists()) {
        subPkgDir.mkdir();
      }

      DownloadManager downloadManager = (DownloadManager) getApplicationContext()
          .getSystemService(Context.DOWNLOAD_SERVICE);
      // The destination matches AppwallUtil.getDownloadPath, which later checks read; for example,
      // com.a.b is written to Downloads/gdtmdownload/com.a.b/com.a.b.apk.
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(durl));
      DownloadManager.Request downloadRequest = request.setAllowedNetworkTypes(
          DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
          .setAllowedOverRoaming(true)
          .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
              "/gdtmdownload/" + pkgName + "/" + apkFileName).setTitle(pkgName);
      // The completion broadcast carries only this id, which DownloadCompletedReceiver maps back
      // to the item through findByDownloadId.
      final long downloadId = downloadManager.enqueue(downloadRequest);
      appwallItem.setDownloadId(downloadId);

      synchronized (this) {
        if (downloadReceiver == null) {
          this.downloadReceiver = new DownloadCompletedReceiver();
          getApplicationContext().registerReceiver(downloadReceiver,
              new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
      }
      NotificationManager notifyManager = (NotificationManager) getApplicationContext()
          .getSystemService(NOTIFICATION_SERVICE);
      // The notification id still in use is cancelled and a new one allocated, so the result
      // notification for this attempt replaces no earlier one.
      int nid = appwallItem.getNotificationId();
      String downloadPing = appwallItem.getDownloadPing();
      // Reports the start of the download to the item's dlping address.
      UrlPinger pinger = new UrlPinger(downloadPing);
      pinger.start();
      notifyManager.cancel(nid);
      appwallItem.setNotificationId(AppwallUtil.nextId());
    } catch (Exception e) {
      // unexpected
      return;
    }
  }
}
