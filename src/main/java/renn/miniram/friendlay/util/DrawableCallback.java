/*
 * Receives a downloaded drawable, or null when the download failed, on the thread of the
 * ImageLoader2 handler.
 */
package renn.miniram.friendlay.util;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

    void onDrawableLoaded(Drawable drawable);
}
