/*
 * Creates a home-screen shortcut from a JSON description. It reads title, icon and url, downloads
 * the icon over HTTP, and broadcasts an INSTALL_SHORTCUT intent whose target opens url with a
 * browsable VIEW intent. It extends Thread because of the network fetch, so callers must use
 * start() rather than run() to keep that download off their own thread.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.json.JSONObject;

import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

public final class BookmarkThread extends Thread {
    private Context context;
    private String json;

    /**
     * Convenience constructor that takes the context from the controller.
     */
    BookmarkThread(AdBaseController base, String js) {
        this(base.mContext, js);
    }

    public BookmarkThread(Context context, String js) {
        this.context = context;
        this.json = js;
    }

    public final void run() {
        try {
            JSONObject jsonobejct = new JSONObject(this.json);
            String title = Utils.getJsonValue(jsonobejct, "title");
            String icon = Utils.getJsonValue(jsonobejct, "icon");
            String url = Utils.getJsonValue(jsonobejct, "url");
            Bitmap bitmap = Utils.convertStreamToBitmap(HttpUtil.requestGet(icon));
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("android.intent.extra.shortcut.NAME", title);
            intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
            Intent shortcutIntent = new Intent("android.intent.action.VIEW");
            shortcutIntent.addCategory("android.intent.category.BROWSABLE");
            shortcutIntent.setData(uri);
            intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            // Any exception before the broadcast, such as malformed JSON, stops the whole
            // operation with only this log.
            LogUtil.addErrorLog("addbaseBookmark error:" + e.toString());
        }
    }
}
