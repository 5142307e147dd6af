package com.ixrilix.android.ads.views;

/** Told which page of the share pager is shown. */
interface PointListener {
	void onPageSelected(int index);
}
