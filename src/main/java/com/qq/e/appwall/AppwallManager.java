package com.qq.e.appwall;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the one app wall of the process: its config and its page.
 */
public final class AppwallManager {

  private static AppwallManager instance;

  private final Context context;

  private final AppwallWebView webView;

  private AppwallManager(Context context, String placementId) {
    this.context = context;
    this.webView = new AppwallWebView(context, placementId, new AppwallConfig(context));
  }

  public static AppwallManager create(Context context, String placementId, boolean isBeta) {
    instance = new AppwallManager(context, placementId);
    return instance;
  }

  public static AppwallManager getInstance() {
    return instance;
  }

  public AppwallWebView getWebView() {
    return webView;
  }

  public void show() {
    Intent intent = new Intent(context, AppwallActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
