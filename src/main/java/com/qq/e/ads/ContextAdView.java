/*
 * Controller that returns the context passed at construction instead of one taken from an attached
 * ad view, so it works before any view exists.
 */
package com.qq.e.ads;

import android.content.Context;

/**
 * 使用构造时传入的Context的AdView
 * 
 *
 */
public final class ContextAdView extends AdController {
	private Context context2;
	protected ContextAdView(Context context, AdSize size, String posId) {
		super(context, size, posId);
		this.context2 = context;
	}

	@Override
	public final Context getContext2(){
		return this.context2;
	}

	public static int pendingCount;

	public static int loadCount;
}
