/*
 * Puts a loaded drawable into the info dialog's view with the id given at construction; that id
 * must name an ImageView in the dialog, or the cast or call fails.
 */
package renn.miniram.friendlay.video;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import renn.miniram.friendlay.util.DrawableCallback;

final class ImageViewCallback implements DrawableCallback
{
	private ShowInfoDialog owner;
	private int imageViewId;
	
	ImageViewCallback(ShowInfoDialog owner, int imageViewId)
	{
		this.owner = owner;
		this.imageViewId = imageViewId;
	}
	
	@Override
	public final void onDrawableLoaded(Drawable drawable)
	{
		((ImageView) owner.findViewById(imageViewId)).setImageDrawable(drawable);
	}
}
