/*
 * Draws a progress bar from a background image stretched to the view's size. onSizeChanged loads
 * and scales the image and marks the view ready. setProgress then crops the left part of the image
 * that matches the percent, rounds its corners into a new bitmap and invalidates, and onDraw
 * paints that bitmap. Progress set before sizing is stored and replayed once the view is ready.
 * Reaching 100 sends a message to the hide handler, which hides the bar and resets progress.
 */
package renn.miniram.friendlay.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import java.io.InputStream;

import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;

public final class ProgressBarView extends View
{
	private Context context;
	/**
	 * Set only after onSizeChanged has scaled the background; until then setProgress just stores
	 * the value and makes the view visible.
	 */
	private boolean ready = false;
	private Bitmap barBackground;
	private int barWidth;
	private int barHeight;
	private Bitmap progressBitmap;
	
	/**
	 * Package-visible so the hide handler can read it and reset it to 0.
	 */
	int progress = 0;
	/**
	 * Built with the default Handler constructor, so it runs on the looper of the thread that
	 * constructs this view.
	 */
	private Handler hideHandler = new ProgressHideHandler(this);
	
	public ProgressBarView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public final void setProgress(int progress)
	{
		try
		{
			this.progress = progress;
			if(!ready)
			{
				L.d("AdsMOGO SDK", "Progress not init");
				setVisibility(VISIBLE);
				return;
			}
			if(getVisibility() == GONE)
			{
				setVisibility(VISIBLE);
			}
			// Share of the scaled bar width, for example 40 percent of a 300 px bar gives a crop
			// 120 px wide.
			int width  = (int) (progress/100.0f * this.barWidth);
			if(barBackground != null)
			{
				progressBitmap = Bitmap.createBitmap(barBackground, 0, 0, width, this.barHeight);
				Bitmap bitmap = progressBitmap;
				// Rounded-corner mask: an opaque rounded rectangle with 5 px radius is painted
				// first, then SRC_IN keeps the cropped image's pixels only inside that shape.
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(output);
		        final int color = 0xff424242;
		        final Paint paint = new Paint();
		        final Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		        final RectF rectF = new RectF(rect2);
		        final float roundPx = 5;
		        paint.setAntiAlias(true);
		        canvas.drawARGB(0, 0, 0, 0);
		        paint.setColor(color);
		        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		        canvas.drawBitmap(bitmap, rect2, rect2, paint);
		        progressBitmap = output;
				invalidate();
			}
			else
			{
				L.e("AdsMOGO SDK", "barBG is null");
				setVisibility(GONE);
			}
			// This step also runs when the background is missing. The handler hides the bar only
			// if progress is still exactly 100 when the message arrives.
			if(progress >= 100)
			{
				hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1000), 0);
			}
		}
		catch (Exception e)
		{
			L.e("AdsMOGO SDK", "AdsWebViewProgressBar setProgress err"+ e);
		}
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		// Nothing custom is drawn until the view is sized and a cropped bitmap exists.
		if(this.progressBitmap != null && ready)
		{
			canvas.drawBitmap(this.progressBitmap, 0, 0, null);
		}
		super.onDraw(canvas);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		try
		{
			this.barWidth = getWidth();
			this.barHeight = getHeight();
			// Looks for the image on the class path first and falls back to the app asset with the
			// same file name.
			InputStream barBackgroundStream = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/progressbarbg.png");
			if(barBackgroundStream == null)
			{
				barBackgroundStream = FriendlayUtilTool.openAsset(context, "progressbarbg.png");
			}
			BitmapDrawable barBackgroundDraw = new BitmapDrawable(barBackgroundStream);
			barBackground = barBackgroundDraw.getBitmap();
			barBackgroundStream.close();
			
			Bitmap bitmap = barBackground;
			int newWidth = this.barWidth;
			int newHeight = this.barHeight;
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The scale factors stretch the image to fill the view exactly; for example, a 100x10
			// image on a 300x6 view gives 3.0 and 0.6.
			float scaleWidth = (float) newWidth * 1 / width;
			float scaleHeight = (float) newHeight *1 / height;
			Matrix matrix = new Matrix();
			matrix.setScale(scaleWidth, scaleHeight);
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			barBackground = resizeBitmap;
			ready = true;
			// Replays progress that arrived before sizing; a stored 0 is not replayed. Each size
			// change reloads and rescales the image.
			if(progress > 0)
				setProgress(progress);
			L.d("AdsMOGO SDK", "WebView ProgressBar init  ok");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
