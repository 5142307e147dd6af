/*
 * Completes each download that DownloadTask reports: msg.obj carries a DownloadInfo, msg.arg1 the
 * notification id and msg.what the outcome. On success it turns the notification into a
 * tap-to-install one, requests the download URL and passes the remaining tracking values to
 * CountService. On failure it shows the failure text from the message data. Every outcome
 * decrements UpdateService.downloadCount, and the last download to finish stops the update
 * service.
 */
package renn.miniram.friendlay.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;

final class DownloadHandler extends Handler {

    private UpdateService service;

    DownloadHandler(UpdateService updateService) {
        this.service = updateService;
    }

    @Override
    public final void handleMessage(Message msg) {
        DownloadInfo downloadInfo = (DownloadInfo)msg.obj;
        Notification notification = downloadInfo.notification;
        String durl = downloadInfo.getDownloadUrl();
        String rurl = downloadInfo.getReportUrl();
        String iurl = downloadInfo.getInstallUrl();
        String pkg = downloadInfo.getPackageName();
        switch (msg.what) {
            // what 0 is success: downloadInfo.file holds the finished APK, and this intent opens
            // it with the APK MIME type so the system installer handles it.
            case 0:
                Uri uri = Uri.fromFile(downloadInfo.file);
                Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

                PendingIntent contentIntent = PendingIntent.getActivity(
                        service, 0, installIntent, 0);
                // Auto-cancel removes the notification once it is tapped; notifying with msg.arg1
                // replaces whatever is already posted under that id.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.audioStreamType = -1;
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.setLatestEventInfo(service, null,
                        "下载完成,点击安装", contentIntent);
                service.notificationManager.notify(msg.arg1, notification);

                // Only a non-empty download URL is requested, and its status code is just logged.
                if(!TextUtils.isEmpty(durl)){
                    FriendlayNetWorkHelper net = new FriendlayNetWorkHelper();
                    L.d("AdsMOGO SDK","durlSpection ResponseCode is "+net.getStatusCodeByGetType(durl)+"  "+pkg);
                }

                // CountService starts if any one of install URL, report URL or package name is
                // present; absent values are sent as null extras, and package_time records when
                // the download finished.
                if(!TextUtils.isEmpty(iurl) || !TextUtils.isEmpty(rurl) || !TextUtils.isEmpty(pkg)){
                    Intent serviceCount = new Intent(service,CountService.class);
                    serviceCount.putExtra("rurl", rurl);
                    serviceCount.putExtra("iurl", iurl);
                    serviceCount.putExtra("pkg", pkg);
                    serviceCount.putExtra("package_time", System.currentTimeMillis());
                    service.startService(serviceCount);
                }
                // A second, separate CountService start happens when the starting intent carried
                // isAduu; it reads the package name from the saved APK itself and forwards the
                // uuid, reqid and adid extras.
                if(service.startIntent != null && service.startIntent.getBooleanExtra("isAduu", false)){
                    String packageName = FriendlayUtilTool.getApkPackageName(service, downloadInfo.file.getPath());
                    Intent serviceCount = new Intent(service,CountService.class);
                    serviceCount.putExtra("package_name", packageName);
                    serviceCount.putExtra("package_time", System.currentTimeMillis());
                    serviceCount.putExtra("isAduu", true);
                    serviceCount.putExtra("uuid", service.startIntent.getStringExtra("uuid"));
                    serviceCount.putExtra("reqid", service.startIntent.getStringExtra("reqid"));
                    serviceCount.putExtra("adid", service.startIntent.getStringExtra("adid"));
                    service.startService(serviceCount);
                }

                // Reaching 0 stops the service, so each branch decrements exactly once.
                service.downloadCount--;
                if(service.downloadCount == 0){
                    service.stopService(service.serviceIntent);
                }
                break;
            // what 1 is failure; the text under key faild appears both as a toast and in the
            // notification, whose intent names no target.
            case 1:
                String faild = msg.getData().getString("faild");
                Toast.makeText(service, faild, Toast.LENGTH_SHORT).show();
                Intent faildIntent = new Intent();
                PendingIntent faildContentIntent = PendingIntent.getActivity(
                        service, 0, faildIntent, 0);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.audioStreamType = -1;
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.setLatestEventInfo(service, null,
                        faild, faildContentIntent);
                service.notificationManager.notify(msg.arg1, notification);

                service.downloadCount--;
                if(service.downloadCount == 0){
                    service.stopService(service.serviceIntent);
                }
                break;
            default:
                service.downloadCount--;
                if(service.downloadCount == 0){
                    service.stopService(service.serviceIntent);
                }
                break;
        }
    }
}
