/*
 * Background job submitted by ImageLoader2 that downloads one image and caches it behind a soft
 * reference. It then posts the result to the loader's handler, so the callback runs on that
 * handler's thread.
 */
package renn.miniram.friendlay.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

final class DownloadTask implements Runnable {
    private ImageLoader2 loader;
    private String url;
    final DrawableCallback callback;

    DownloadTask(ImageLoader2 imageloader2, String s, DrawableCallback drawablecallback) {
        loader = imageloader2;
        url = s;
        callback = drawablecallback;
    }

    @Override
    public final void run() {
        try {
            Drawable drawable = ImageLoader2.downloadDrawable(url);
            loader.cache.put(url, new SoftReference(drawable));
            // On any failure the callback still runs, with null, and nothing is cached.
            loader.handler.post(new PostResultTask(this, drawable));
            return;
        } catch (Exception exception) {
            loader.handler.post(new PostResultTask(this, null));
        }
    }
}
