/*
 * Turns UpdateCheckTask messages into UI on the thread whose looper was current when it was
 * created. what 1 builds and shows a two-button dialog, and what 2 hands the Update to the
 * listener; any other value is ignored. The dialog's labels depend on the country code.
 */
package renn.miniram.friendlay.util;

import android.os.Handler;
import android.os.Message;

import renn.miniram.friendlay.controller.CountryCodeHelper;
import renn.miniram.friendlay.model.obj.Update;

final class UpdateHandler extends Handler {
    final FriendlayAppUpdateRemind remind;

    UpdateHandler(FriendlayAppUpdateRemind friendlayappupdateremind) {
        super();
        remind = friendlayappupdateremind;
    }

    @Override
    public final void handleMessage(Message message) {
        // The cast comes before the switch. A null obj is handled in case 2; in case 1 it makes
        // the dialog code throw, and that is caught and logged.
        Update update = (Update) message.obj;
        switch (message.what) {
            default:
                return;

            case 1: // '\001'
                String versionLabel;
                String dateLabel;
                String title;
                String updateButton;
                String laterButton;
                versionLabel = "\u7248\u672C\u540D\u79F0:";
                dateLabel = "\u53D1\u5E03\u65F6\u95F4:";
                title = "\u53D1\u73B0\u65B0\u7248\u672C\u5E94\u7528";
                updateButton = "\u7ACB\u5373\u66F4\u65B0";
                laterButton = "\u4EE5\u540E\u518D\u8BF4";
                remind.downloadingText = "\u5F00\u59CB\u4E0B\u8F7D";
                // The escaped strings are the defaults. Any country code other than "cn" switches
                // all six labels to English, including the download text the click listener shows
                // later.
                if (!CountryCodeHelper.getCountryCode(remind.activity).equals("cn")) {
                    versionLabel = "Version:";
                    dateLabel = "Release Date:";
                    title = "New Version";
                    updateButton = "Update";
                    laterButton = "Remind me later";
                    remind.downloadingText = "Downloading";
                }
                try {
                    String dialogMessage = versionLabel + update.version + "\n" + dateLabel + update.date + "\n\n" + update.description;
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(remind.activity);
                    // Passing null for the negative button only closes the dialog. The positive
                    // button carries this handler and the update to UpdateClickListener.
                    builder.setTitle(title).setMessage(dialogMessage).setPositiveButton(updateButton, new UpdateClickListener(this, update)).setNegativeButton(laterButton, null).show();
                    return;
                } catch (Exception exception) {
                    L.e("AdsMOGO SDK", "Show Update Dialog", exception);
                }
                break;

            case 2: // '\002'
                // When the listener was cleared between sending and handling, the message is
                // dropped.
                if (remind.friendlayListener != null) {
                    if (update != null) {
                        remind.friendlayListener.onAppUpdateRemindReturnedInfo(update);
                        return;
                    }
                    L.e("AdsMOGO SDK", "update is null");
                    return;
                }
                break;
        }
    }
}
