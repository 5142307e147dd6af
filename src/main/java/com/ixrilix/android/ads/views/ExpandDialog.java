package com.ixrilix.android.ads.views;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * An expanded ad: its web view in a dialog of the size the page asked for; the back key does what
 * the options say, and closing runs their callback.
 */
public class ExpandDialog extends Dialog {
	private final AdWebView webView;
	private ExpandOptions options;
	private FrameLayout root;

	public ExpandDialog(Context context, AdWebView webView, ExpandOptions options) {
		super(context);
		this.webView = webView;
		this.options = options;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new FrameLayout(context);
		setContentView(root);
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
		updateOptions(options);
	}

	public void updateOptions(ExpandOptions options) {
		this.options = options;
		root.setBackgroundColor(options.backgroundColor);
		getWindow().setLayout(options.width, options.height);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && options.backAction != null) {
			options.backAction.run();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dismiss() {
		root.removeView(webView);
		super.dismiss();
		if (options.callback != null) {
			options.callback.run();
		}
	}
}
