/*
 * Unlike VideoView's aspect-ratio sizing, it takes whatever size the parent's measure specs give,
 * or 0 for an unspecified dimension.
 */
package renn.miniram.friendlay.video;

import android.content.Context;
import android.widget.VideoView;

public final class VideoPlayerView extends VideoView
{

	public VideoPlayerView(Context context)
	{
		super(context);
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = VideoPlayerView.getDefaultSize(0, widthMeasureSpec);
		int height = VideoPlayerView.getDefaultSize(0, heightMeasureSpec);
		this.setMeasuredDimension(width,height);
	}

}
