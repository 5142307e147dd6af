/*
 * Positive-button action of the update dialog. It shows a toast with the quoted app name and
 * remind.downloadingText, then starts UpdateService with the app name and download link as extras.
 */
package renn.miniram.friendlay.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.model.obj.Update;

final class UpdateClickListener implements android.content.DialogInterface.OnClickListener {
    private UpdateHandler handler;
    private Update update;

    UpdateClickListener(UpdateHandler updatehandler, Update update1) {
        handler = updatehandler;
        update = update1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // For an app name X the toast text is "X" in quotes followed by the download text.
        String s = "\"" + update.appName + "\"";
        // downloadingText is set by UpdateHandler just before the dialog is built, so it matches
        // the dialog's language.
        Toast.makeText(handler.remind.activity, s + handler.remind.downloadingText, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(handler.remind.activity, UpdateService.class);
        intent.putExtra("mogo_title", update.appName);
        intent.putExtra("mogo_link", update.download_url);
        handler.remind.activity.startService(intent);
    }
}
