/*
 * OK-button handler for the download confirmation dialog. It starts UpdateService with the link
 * and reports the click. If the service cannot be started, it opens the link with a VIEW intent
 * and reports the click there instead.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;

final class UpdateClickListener implements DialogInterface.OnClickListener
{
    private AdActionListener owner;
    private String link;

    UpdateClickListener(AdActionListener owner, String link) {
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent i = new Intent(owner.owner.activity, UpdateService.class);
            i.putExtra("mogo_title", "APK");
            i.putExtra("mogo_link", link);
            // This path marks the request with isAduu, while the no-dialog path in
            // AdActionListener sends aduuValidaction.
            i.putExtra("isAduu", true);
            owner.owner.activity.startService(i);
            owner.owner.reportClick();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "adsmogo not UpdateService");

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            owner.owner.activity.startActivity(intent);
            owner.owner.reportClick();
        }
    }
}
