package renn.miniram.friendlay.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame that ShowFullScreenDialog lays 6 px around the ad in layout mode 1.
 */
final class AdBorderView extends View {

	private final Paint paint = new Paint();
	private int adWidth;
	private int adHeight;

	AdBorderView(ShowFullScreenDialog dialog, Context context, int adWidth, int adHeight) {
		super(context);
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(3, 3, adWidth + 9, adHeight + 9, paint);
	}
}
