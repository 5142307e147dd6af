/*
 * Hosts the app wall web view full screen. onCreate takes the AppwallWebView from AppwallManager,
 * makes sure its /closewall link handler points at this activity, loads the page and adds the view
 * to a vertical layout. onDestroy detaches the view again so a later activity instance can reuse
 * it. Back closes the activity, and every resume notifies the page through GDTMOB.onAppResume.
 */
package com.qq.e.appwall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.qq.e.comm.UrlHandler;

import java.util.Map;

public class AppwallActivity extends Activity {
  private AppwallWebView appView;
  private LinearLayout layout;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before content is set, so this call precedes
    // setContentView below.
    super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT);
    layout.setLayoutParams(lp);
    // 仅做权限检查，检查结果不影响后续流程
    boolean granted = true;
    if (checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
      granted = false;
    }
    if (granted && checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
      granted = false;
    }
    if (granted && checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
      granted = false;
    }
    if (granted) {
      checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    Intent intent = new Intent();
    intent.setClass(this, AdService.class);
    this.getPackageManager().resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // The view comes from AppwallManager.getInstance(), and its handler map may still hold a
    // /closewall handler from an earlier activity; the else branch re-attaches that handler to
    // this one.
    this.appView = AppwallManager.getInstance().getWebView();
    // 注册或更新关闭应用墙的处理器
    Map<String, UrlHandler> urlHandlers = this.appView.adContext.urlHandlers;
    if (urlHandlers.get("/closewall") == null) {
      urlHandlers.put("/closewall", new CloseWallHandler(this));
    } else {
      // The cast requires that whatever is stored under /closewall is a CloseWallHandler; anything
      // else throws out of onCreate.
      CloseWallHandler realHandler = (CloseWallHandler) urlHandlers.get("/closewall");
      realHandler.attach(this);
    }

    this.appView.load();
    layout.addView(this.appView);
    setContentView(layout);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A view can have only one parent, so the web view is removed here to let the next onCreate
    // add it to a new layout.
    layout.removeAllViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    try {
      // Back finishes the activity rather than navigating page history; other keys return false
      // without calling super.
      if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        this.finish();
        return true;
      }
    } catch (Throwable e) {
      return false;
    }
    return false;
  }

  /**
   * Called when the system wants to put the activity on hold
   */
  @Override
  public void onPause(){
    super.onPause();
  }

  /**
   * Called when the activity is resuming
   */
  @Override
  public void onResume() {
    super.onResume();
    if(appView!=null){
      // Runs at every resume, including the first one right after onCreate.
      appView.loadUrl("javascript:GDTMOB.onAppResume();");
    }
  }
}
