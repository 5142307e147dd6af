/*
 * Background check for a newer app version. After a one-second delay it reads this app's version
 * code and fills the remind object's URL format. It then fetches and parses the update JSON. A
 * notice is sent when the check is manual, or when at least ut hours have passed since the saved
 * last time. The message goes to remind.handler with what 2 when a listener is set, otherwise what
 * 1 for the dialog. Automatic notices then save the time, so the next one waits a full interval.
 */
package renn.miniram.friendlay.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import java.net.URLEncoder;

import renn.miniram.friendlay.model.obj.Update;

final class UpdateCheckTask implements Runnable {
    private FriendlayAppUpdateRemind remind;

    private UpdateCheckTask(FriendlayAppUpdateRemind friendlayappupdateremind) {
        remind = friendlayappupdateremind;
    }

    /**
     * The byte argument is ignored; it only exposes the private constructor within the package.
     */
    UpdateCheckTask(FriendlayAppUpdateRemind friendlayappupdateremind, byte byte0) {
        this(friendlayappupdateremind);
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
            // The activity is checked only after the sleep, since it may have been cleared
            // meanwhile.
            if (remind.activity == null) {
                L.e("AdsMOGO SDK", "FriendlayAppUpdateRemind activity is null");
                return;
            }
            String packageName = remind.activity.getPackageName();
            PackageManager packagemanager = remind.activity.getPackageManager();
            PackageInfo packageinfo = packagemanager.getPackageInfo(packageName, 0);
            int versionCode = packageinfo.versionCode;
            String model = URLEncoder.encode(Build.MODEL, "utf-8");
            String networkType = URLEncoder.encode(FriendlayAppUpdateRemind.getNetworkType(remind, remind.activity), "utf-8");
            // Argument order must match the placeholders in the format: prefsName, device id,
            // network type, "Android", model, version code. The model and network type are
            // URL-encoded first.
            String updateJson = FriendlayAppUpdateRemind.requestUpdateJson(remind, String.format(FriendlayAppUpdateRemind.buildUpdateUrl(remind), new Object[]{
                    remind.prefsName, FriendlayAppUpdateRemind.getDeviceId(remind, remind.activity), networkType, "Android", model, Integer.valueOf(versionCode)
            }));
            Update update = remind.parseUpdateJson(updateJson);
            if (update != null) {
                long intervalHours = update.ut;
                // Hours to milliseconds; for example, ut 24 gives 86,400,000.
                long intervalMillis = intervalHours * 60L * 60L * 1000L;
                // Non-negative once a full interval has passed since the last saved time. For
                // example, with a last notice 25 h ago and ut 24, the result is +1 h, so the
                // notice is sent.
                long sinceDue = System.currentTimeMillis() - intervalMillis - FriendlayAppUpdateRemind.getLastUpdateTime(remind);
                if (remind.isManualCheck || sinceDue >= 0L) {
                    Message message = new Message();
                    message.obj = update;
                    if (remind.friendlayListener != null) {
                        message.what = 2;
                    } else {
                        message.what = 1;
                    }
                    remind.handler.sendMessage(message);
                    // Manual checks leave the saved time unchanged, so they don't delay the next
                    // automatic notice.
                    if (!remind.isManualCheck) {
                        FriendlayAppUpdateRemind.saveUpdateTime(remind);
                        return;
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure, such as a missing package, a network error or a parse error, is logged
            // and ends the task with no message.
            exception.printStackTrace();
            L.e("AdsMOGO SDK", "FriendlayAppUpdateRemind Exception msg is" + exception.getMessage());
            return;
        }
    }
}
