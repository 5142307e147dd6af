package com.qq.e.appwall;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.qq.e.ads.AppDownloadHandler.DownloadTask;

@SuppressLint("NewApi")
public final class AppwallUtil {
  /**
   * Starts at 0, so the first id handed out is 1.
   */
  private static int downloadCounter = 0;

  protected static synchronized int nextId() {
    // Synchronized so that concurrent callers get distinct values; after Integer.MAX_VALUE calls
    // the counter wraps to negative.
    return ++downloadCounter;
  }

  /**
   * Builds but does not post an auto-cancelling notification whose tap starts AdService with durl
   * and pkgname. AdService installs a durl that is not an http(s) address and downloads again
   * otherwise. The title also serves as the text and ticker.
   */
  protected static Notification buildNotification(String title, Context context, String pkgName,
      String dataUrl) {
    int icon = android.R.drawable.stat_sys_download_done;
    long when = System.currentTimeMillis();
    Notification notification = new Notification(icon, title, when);
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    // Add sound
    notification.defaults |= Notification.DEFAULT_SOUND;
    // Add vibration
    notification.defaults |= Notification.DEFAULT_VIBRATE;
    Context ctx = context;
    Intent notificationIntent = new Intent();
    notificationIntent.putExtra("durl", dataUrl);
    notificationIntent.putExtra("pkgname", pkgName);
    notificationIntent.setClass(context, AdService.class);
    // A fresh request code from nextId keeps each pending intent distinct, so FLAG_UPDATE_CURRENT
    // does not overwrite the extras of another notification's intent.
    PendingIntent contentIntent = PendingIntent.getService(context, nextId(), notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    // The legacy Notification above only collects the sound and vibration defaults, which the
    // builder then applies.
    notification = new Notification.Builder(ctx).setSmallIcon(icon).setTicker(title).setWhen(when)
        .setContentTitle(title).setContentText(title).setContentIntent(contentIntent)
        .setAutoCancel(true).setDefaults(notification.defaults).build();
    return notification;
  }

  /**
   * For example, com.a.b gives <Downloads>/gdtmdownload/com.a.b/com.a.b.apk, the same place
   * AdService asks DownloadManager to write.
   */
  protected static String getDownloadPath(String pkgName) {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        .getAbsolutePath()
        + "/gdtmdownload/" + pkgName + "/" + AppwallUtil.buildApkFileName(pkgName);
  }

  /**
   * Returns the archive's versionCode as text, or null when the file is missing or does not parse
   * as a package.
   */
  protected static String getArchiveVersion(String pkgName, PackageManager pm) {
    String versionCode = null;
    String filePath = getDownloadPath(pkgName);
    PackageInfo info = pm.getPackageArchiveInfo(filePath,
        PackageManager.GET_ACTIVITIES);
    if (info != null) {
      versionCode = info.versionCode + "";
    }
    return versionCode;
  }

  /**
   * Registers a new receiver on each call; PackageAddedReceiver unregisters itself after handling
   * a package-added broadcast.
   */
  protected static void registerPackageReceiver(Context context) {
    PackageAddedReceiver packageReceiver = new PackageAddedReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
    intentFilter.addDataScheme("package");
    context.registerReceiver(packageReceiver, intentFilter);
  }

  protected static void launchInstaller(String url, Context context) {
    Intent intent = DownloadTask.createInstallIntent(url);
    if (intent != null) {
      context.startActivity(intent);
    }
  }

  /**
   * Only checks that the file at the download path parses as a package; any exception counts as
   * invalid.
   */
  protected static boolean isApkValid(String pkgName, PackageManager pm,
      String expectedArchiveVersion) {
    String fileName = getDownloadPath(pkgName);
    try {
      PackageInfo info = pm.getPackageArchiveInfo(fileName,
          PackageManager.GET_ACTIVITIES);
      return info != null;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * A name containing a dot gets <name>.apk, so com.a.b becomes com.a.b.apk; a name without a dot
   * becomes download.apk.
   */
  protected static String buildApkFileName(String pkgName) {
    if (pkgName.lastIndexOf(".") != -1) {
      return pkgName + ".apk";
    }
    return "download.apk";
  }

  protected static String getParentDirName(String pathtoApk) {
    String[] pathSplit = pathtoApk.split("/");
    if (pathSplit != null && pathSplit.length >= 2) {
      return pathSplit[pathSplit.length - 2];
    }
    return null;
  }
}
