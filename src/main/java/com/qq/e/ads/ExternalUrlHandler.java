/*
 * Opens the address in an ad link's url query parameter with an ACTION_VIEW intent. An optional
 * browser parameter of the form package:class aims that intent at one named activity. handle tries
 * the named component first. When that fails, or no browser is given, startIntentSafely picks one
 * concrete handler itself so the system chooser is skipped where possible, and falls back to a
 * plain start as a last step.
 */
package com.qq.e.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.ads.AppDownloadHandler.DownloadTask;
import com.qq.e.comm.AdContext;
import com.qq.e.comm.UrlHandler;

import java.util.List;

/**
 * 该类用来拦截普通的Url，称之为外链，使用系统浏览器打开url参数指定的链接。<br>
 * 也可以增加browser参数指定打开方式，browser的值中的":"前是包名，":"后是类名。
 */

public final class ExternalUrlHandler implements UrlHandler {

  @Override
  public final void handle(final Uri parsedUrl, final AdContext context,
      final WebView webView) {
    String url = parsedUrl.getQueryParameter("url");
    String browser = parsedUrl.getQueryParameter("browser");
    // Nothing happens when url is missing or empty; the browser parameter is only read after this
    // check.
    if (DownloadTask.isNotEmpty(url)) {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));
      if (DownloadTask.isNotEmpty(browser)) {
        // For example, "pkg:cls" gives package pkg and class cls; a value without a colon yields
        // one element, so components[1] throws and the catch below hands the intent to
        // startIntentSafely, as does any failure to start the named activity.
        String[] components = browser.split(":");
        try {
          String packageName = components[0];
          String activityName = components[1];
          intent.setComponent(new ComponentName(packageName, activityName));
          context.getContext().startActivity(intent);
        } catch (Exception e) {
          startIntentSafely(intent, context.getContext());
        }
      } else {
        startIntentSafely(intent, context.getContext());
      }
    }
  }

  /**
   * Resolves the intent to one default-category activity and starts it explicitly in a new task.
   * When resolution gives nothing or only the system ResolverActivity, it takes the first entry of
   * queryIntentActivities instead. Any exception ends in one last plain start, whose own failure
   * is swallowed.
   */
  private static void startIntentSafely(Intent intent, Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      ResolveInfo matchInfo = packageManager.resolveActivity(intent,
          PackageManager.MATCH_DEFAULT_ONLY);
      // resolveActivity returns the platform's ResolverActivity chooser when several apps match
      // and none is the default, so that result is treated as having no single match.
      if (matchInfo != null && matchInfo.activityInfo != null
          && matchInfo.activityInfo.name != null
          && !matchInfo.activityInfo.name
              .equals("com.android.internal.app.ResolverActivity")) {
        intent.setComponent(new ComponentName(
            matchInfo.activityInfo.packageName, matchInfo.activityInfo.name));
        // setFlags replaces any flags already on the intent; NEW_TASK lets the start succeed from
        // a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return;
      }
      List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent,
          PackageManager.MATCH_DEFAULT_ONLY);
      // get(0) throws on an empty list; that exception is caught below and leads to the plain
      // start.
      ResolveInfo info = infoList.get(0);
      if (info != null) {
        intent.setComponent(new ComponentName(info.activityInfo.packageName,
            info.activityInfo.name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    } catch (Exception e) {
      try {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e1) {
      }
    }
  }
}
