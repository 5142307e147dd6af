package com.ixrilix.android.ads.callback;

/** The full-screen dialog has closed. */
public interface AdHostListener {
	void onDismiss();
}
