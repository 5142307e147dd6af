package com.ixrilix.android.ads.views;

/** How an ad's page expands: size, own close button, background, what the back key does. */
public class ExpandOptions {
	public Boolean useCustomClose;
	public int width;
	public int height;
	public int backgroundColor;
	public Runnable backAction;
	public Runnable callback;
}
