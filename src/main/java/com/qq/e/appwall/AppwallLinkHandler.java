/*
 * Handles app wall download links and keeps the process-wide map of AppwallItem entries by package
 * name that the service and receivers consult. handle first checks whether a valid APK for the
 * package is already in the download folder; if so, it offers that file for install, and otherwise
 * it deletes an unreadable leftover file. It then registers the package when no download is
 * running and starts AdService to perform the download. On platforms before API 9 it opens the url
 * in a viewer instead.
 */
package com.qq.e.appwall;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.ads.AppDownloadHandler.DownloadTask;
import com.qq.e.appwall.core.DeviceInfo;
import com.qq.e.comm.AdContext;
import com.qq.e.comm.UrlHandler;
import com.qq.e.comm.UrlPinger;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AppwallLinkHandler implements UrlHandler {
  private Context context;
  /**
   * Static and synchronized so that items outlive handler instances and can be reached from the
   * receivers and the service.
   */
  private static Map<String, AppwallItem> itemsByPkg = Collections
      .synchronizedMap(new HashMap<String, AppwallItem>());
  /**
   * True when the server config sets noDetectDownload to "1", which skips the existing-file check
   * in handle.
   */
  private boolean noInstallCheck = false;

  public AppwallLinkHandler(String noDetectDownload) {
    if (noDetectDownload != null && "1".equals(noDetectDownload)) {
      this.noInstallCheck = true;
    }
  }

  /**
   * Linear search comparing ids by value; downloadId must not be null, or unboxing throws.
   */
  public static AppwallItem findByDownloadId(Long downloadId) {
    for (AppwallItem item : itemsByPkg.values()) {
      Long itemId = item.getDownloadId();
      if (itemId != null && itemId.longValue() == downloadId.longValue()) {
        return item;
      }
    }
    return null;
  }

  public static AppwallItem findByPkg(String pkg) {
    return itemsByPkg.get(pkg);
  }

  /**
   * True when every item is done, including when the map is empty; DownloadCompletedReceiver uses
   * it to decide when to stop AdService.
   */
  public static boolean allDone() {
    for (AppwallItem item : itemsByPkg.values()) {
      if (!item.isDone()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Throws NullPointerException for an unknown package, so the caller checks first that the item
   * exists.
   */
  public static void markDone(String pkg) {
    itemsByPkg.get(pkg).setDone(true);
  }

  @SuppressLint("NewApi")
  private void startDownloadService(String pkgName) {
    try {
      Intent intent = new Intent();
      intent.putExtra("pkgname", pkgName);
      intent.setClass(context, AdService.class);
      context.startService(intent);
    } catch (Exception e) {
      // un-expected exception
      return;
    }
  }

  @Override
  public final void handle(Uri uri, AdContext context, WebView webView) {
    // Kept for startDownloadService, which is called only from within this method.
    this.context = context.getContext();
    String url = uri.getQueryParameter("url");
    String pkgName = uri.getQueryParameter("pkgname");
    if (null == pkgName || pkgName.equals("")) {
      return;
    }
    // Spaces are removed so the key matches the pkgName that AppwallItem stores.
    pkgName = pkgName.replace(" ", "");

    if (!noInstallCheck) {
      // A parseable archive at the download path counts as downloaded: the page is told, a
      // receiver waits for the install, a notification is built and the installer opens directly.
      boolean downloaded = AppwallUtil.isApkValid(pkgName, this.context.getPackageManager(), null);
      if (downloaded) {
        GdtAppwall.notifyDownloadComplete(pkgName);
        // 文件已经存在
        try {
          AppwallUtil.registerPackageReceiver(this.context);
          AppwallUtil.buildNotification("点击安装", this.context, pkgName,
              AppwallUtil.getDownloadPath(pkgName));
          Intent intentForUrl = DownloadTask.createInstallIntent(AppwallUtil
              .getDownloadPath(pkgName));
          this.context.startActivity(intentForUrl);
          return;
        } catch (Exception e) {
          // unexpected
          return;
        }
      } else {
        try {
          String filePath = AppwallUtil.getDownloadPath(pkgName);
          File f = new File(filePath);
          // A file that exists but does not parse as a package, such as a partial download, is
          // deleted and the page is told, so the entry can be downloaded again.
          if (f.exists() && this.context.getPackageManager().getPackageArchiveInfo(filePath,
              PackageManager.GET_ACTIVITIES) == null) {
            GdtAppwall.notifyFileDeleted(pkgName);
            f.delete();
          }
        } catch (Exception e) {
          // unexpected exception
        }
      }
    }

    AppwallItem appwallItem = itemsByPkg.get(pkgName);
    // idle is false only when an item exists and is not done. Then only a failed download
    // (serviceRequested) is restarted; for example, a click after a failure starts AdService
    // again, while a click during a download does nothing.
    boolean idle = !(appwallItem != null && !appwallItem.isDone());
    if (!idle) {
      if (itemsByPkg.get(pkgName).isServiceRequested()) {
        startDownloadService(pkgName);
      }
      return;
    }

    // An existing done item is kept rather than replaced, so the url and pings from its first
    // click are reused.
    if (!itemsByPkg.containsKey(pkgName)) {
      itemsByPkg.put(pkgName, new AppwallItem(this, uri));
    }
    // Build sdk version >=9 means DownloadManager is available
    if (DeviceInfo.sdkVersion >= 9) {
      startDownloadService(pkgName);
      return;
    }
    // Old-platform path: ping dlping once any handler resolves, then start it explicitly only when
    // it is a real activity and not the system chooser.
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ResolveInfo resolveInfo = this.context.getPackageManager().resolveActivity(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    if (resolveInfo != null) {
      // resolved activityinfo
      ActivityInfo ai = resolveInfo.activityInfo;
      if (ai != null) {
        UrlPinger pinger = new UrlPinger(uri.getQueryParameter("dlping"));
        pinger.start();
        if (ai.name != null
            && !ai.name.equals("com.android.internal.app.ResolverActivity")) {
          // real activity name
          intent.setComponent(new ComponentName(ai.packageName, ai.name));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.context.startActivity(intent);
        }
      }
    }
  }
}
