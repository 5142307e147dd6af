/*
 * Screen helpers for an Activity or Context: density-based pixel scaling, a 1 to 3 size bucket
 * from the DPI, orientation, and screen size with the short side first. Density is read once and
 * cached in a static field.
 */
package renn.miniram.friendlay.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FriendlayScreenCalc {
	private static int[] widthAndHeight;
	private static int pngSize = -1;
	private static double density = -1;

	public static double convertToScreenPixels(double inputPixels,
			double density) {
		// A density of 0 or below, including the uncached -1, leaves the input unchanged; e.g. 10
		// at 1.5 gives 15.
		if (density > 0) {
			return inputPixels * density;
		}
		return inputPixels;
	}

	public static int convertToScreenPixels(int inputPixels, double density) {
		// Truncates toward zero: 3 at density 1.5 gives 4.5, returned as 4.
		return (int) convertToScreenPixels((double) inputPixels, density);
	}

	public static int getDPI(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	public static double getDensity(Activity activity) {
		// Cached for the process after the first call, including the 1.0 fallback after a failure,
		// so later activities reuse the first value.
		if (density == -1) {
			try {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				density = metrics.density;
			} catch (Exception e) {
				L.e("AdsMOGO SDK","get density error", e);
				density = 1d;
			}
		}
		return density;
	}
	
	
	public static int getPngSize(Activity activity) {
		int dpi = getDPI(activity);
		// Buckets: up to 120 dpi gives 1, up to 160 gives 2, and anything higher (e.g. 240) gives
		// 3.
		if (dpi <= 120) {
			pngSize = 1;
		} else if (dpi <= 160) {
			pngSize = 2;
		} else {
			pngSize = 3;
		}

		return pngSize;
	}
	
	public static boolean getScreenIsHorizontal(Context con){
		Configuration mConfiguration = con.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if(Configuration.ORIENTATION_LANDSCAPE == ori){
			return true;
		}
		if(Configuration.ORIENTATION_PORTRAIT == ori){
			return false;
		}
		// Orientations other than landscape or portrait are treated as horizontal.
		return true;
	}

	public static int[] getWidthAndHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// Always returns {shorter, longer}; e.g. a 1280 by 720 display gives {720, 1280} in either
		// orientation.
		if (height > width) {
			widthAndHeight = new int[] { width, height };
		} else {
			widthAndHeight = new int[] { height, width };
		}

		return widthAndHeight;
	}
	
}
