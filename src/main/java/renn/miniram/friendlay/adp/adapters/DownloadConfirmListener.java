/*
 * Positive-button handler for the confirm dialog that S2sEventListener.downloadApp builds. It
 * starts UpdateService with the APK link, and if that throws, it opens the link in a browser
 * instead. Either way the click is then counted through handleClick.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;

final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {

    private S2sEventListener listener;
    private String url;

    DownloadConfirmListener(S2sEventListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = null;
            intent = new Intent(listener.adapter.activity, UpdateService.class);
            intent.putExtra("mogo_title", "APK");
            intent.putExtra("mogo_link", url);
            // This path sends isAduu as false, while the no-dialog path in S2sEventListener sends
            // an aduuValidaction extra instead.
            intent.putExtra("isAduu", false);
            listener.adapter.activity.startService(intent);
            listener.adapter.handleClick();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "adsmogo not UpdateService");
            // The browser fallback runs only when building or starting the service intent throws.
            Intent intentBrowser = new Intent();
            intentBrowser.setAction(Intent.ACTION_VIEW);
            intentBrowser.setData(Uri.parse(url));
            listener.adapter.activity.startActivity(intentBrowser);
            listener.adapter.handleClick();
        }
    }

}
