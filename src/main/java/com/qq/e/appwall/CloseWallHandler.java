package com.qq.e.appwall;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdContext;
import com.qq.e.comm.UrlHandler;

/**
 * The app wall page's close command: finishes the activity that shows the wall.
 */
public final class CloseWallHandler implements UrlHandler {

  private Activity activity;

  public CloseWallHandler(Activity activity) {
    this.activity = activity;
  }

  public void attach(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void handle(Uri uri, AdContext context, WebView webView) {
    activity.finish();
  }
}
