package com.ixrilix.android.ads.callback;

/** How the video ad's playing went (the video dialog's ad listener). */
public interface AdCloseListener extends AdListener {
}
