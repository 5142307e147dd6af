package com.ixrilix.android.ads.util;

import android.graphics.Bitmap;

import renn.miniram.friendlay.ycm.android.ads.listener.OnPaltformListener;

/**
 * One target of the share dialog: platform id, icon, name and what a tap on it does.
 */
public class ShareItem {
	private int id;
	private Bitmap icon;
	private String name;
	private OnPaltformListener listener;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OnPaltformListener getListener() {
		return listener;
	}

	public void setListener(OnPaltformListener listener) {
		this.listener = listener;
	}
}
