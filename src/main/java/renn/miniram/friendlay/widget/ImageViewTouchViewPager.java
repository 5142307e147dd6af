package renn.miniram.friendlay.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the photo viewer, whose pages are zoomable TouchImageViews; the viewer turns paging
 * off while a photo is zoomed in.
 */
public class ImageViewTouchViewPager extends CustomViewPager {

	public ImageViewTouchViewPager(Context context) {
		super(context);
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
