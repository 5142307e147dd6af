package com.ixrilix.android.share.util;

import android.content.Context;

public final class DensityUtil {
	public static int dipToPx(int dip, float density) {
		return (int) (dip * density + 0.5f);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
