/*
 * Loads drawables from URLs through an in-memory soft-reference cache and a five-thread pool.
 * loadDrawable returns a cached drawable at once; otherwise it returns null and delivers the
 * result later through DownloadTask and PostResultTask. The Handler is created in the constructor,
 * so it binds to the constructing thread's looper and callbacks run there.
 */
package renn.miniram.friendlay.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader2 {
    /**
     * Maps a URL to a SoftReference of a Drawable. The garbage collector may clear a value while
     * its key stays in the map.
     */
    public Map cache;
    private ExecutorService executor;
    final Handler handler;

    public ImageLoader2() {
        cache = new HashMap();
        // At most five downloads run at once; further tasks wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
        handler = new Handler();
    }

    protected static Drawable downloadDrawable(String s) {
        try {
            URLConnection urlconnection = (new URL(s)).openConnection();
            urlconnection.setReadTimeout(30000);
            urlconnection.setConnectTimeout(30000);
            InputStream inputstream = urlconnection.getInputStream();
            return Drawable.createFromStream(inputstream, "image.png");
        } catch (Exception exception) {
            // Every failure is wrapped in a RuntimeException, so the catch in DownloadTask
            // delivers null to the callback.
            throw new RuntimeException(exception);
        }
    }

    public final Drawable loadDrawable(String s, DrawableCallback drawablecallback) {
        Drawable drawable;
        // When the key exists but its reference was cleared, control falls through to a new
        // download that replaces the entry. Concurrent requests for the same uncached URL each
        // start their own download.
        if (cache.containsKey(s)) {
            drawable = (Drawable) ((SoftReference) cache.get(s)).get();
            if (drawable != null) {
                return drawable;
            }
        } else {
            cache.remove(s);
        }
        executor.submit(new DownloadTask(this, s, drawablecallback));
        return null;
    }
}
