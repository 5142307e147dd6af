package com.qq.e.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A banner's detail page: shows the banner's loader web view on the extra "detailUrl".
 */
public class AdActivity extends Activity {

    static AdActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        WebView loader = AdController.getLoader();
        if (loader.getParent() != null) {
            ((ViewGroup) loader.getParent()).removeView(loader);
        }
        setContentView(loader);
        loader.loadUrl(getIntent().getStringExtra("detailUrl"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
