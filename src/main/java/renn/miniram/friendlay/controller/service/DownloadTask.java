/*
 * Runs one APK download off the main thread. It creates the target directory and file, lets
 * UpdateService.downloadFile fetch the content while it updates the notification, then posts one
 * message to the service's handler describing the result. DownloadHandler reads the attached
 * DownloadInfo back, so the values copied into it must match what the handler expects.
 */
package renn.miniram.friendlay.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Message;

import java.io.File;

final class DownloadTask implements Runnable {


    private UpdateService service;
    private Notification notification;
    private PendingIntent pendingIntent;
    private Message message;
    private int notifyId;
    private File file;
    private File directory;
    private String apkUrl;
    private String appName;
    private String downloadUrl;
    private String reportUrl;
    private String installUrl;
    private String packageName;

    public DownloadTask(UpdateService updateService, Notification notification ,
                        PendingIntent pendingIntent,int notifyId,File file,File directory,String apk ,String appName ,String durl, String rurl, String iurl,String pkg) {
        this.service = updateService;
        // The message is obtained once, up front, and every path below sends at most this one
        // instance.
        this.message = this.service.handler.obtainMessage();
        this.notification = notification;
        this.pendingIntent = pendingIntent;
        this.notifyId = notifyId;
        this.file = file;
        this.directory = directory;
        this.apkUrl = apk;
        this.appName = appName;
        this.downloadUrl = durl;
        this.reportUrl = rurl;
        this.installUrl = iurl;
        this.packageName = pkg;
    }

    @Override
    public final void run() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.notification = this.notification;
        downloadInfo.file = this.file;
        downloadInfo.setDownloadUrl(this.downloadUrl);
        downloadInfo.setReportUrl(this.reportUrl);
        downloadInfo.setInstallUrl(this.installUrl);
        downloadInfo.setPackageName(this.packageName);
        // Defaults to what 0 (success), with arg1 as the notification id; the catch blocks switch
        // it to 1.
        this.message.what = 0;
        this.message.obj = downloadInfo;
        this.message.arg1 = this.notifyId;
        try {
            if (!this.directory.exists()) {
                this.directory.mkdirs();// 建立该软件下载目录
            }
            if (!this.file.exists()) {
                this.file.createNewFile();// 建立APK文件
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while setting up the file are reported as an SD card problem and end the
            // task before any network access.
            this.message.what = 1;
            Bundle bundle = new Bundle();
             bundle.putString("faild","\""+this.appName+"\"下载失败" +"，您的SD卡存在异常。");
            this.message.setData(bundle);
            service.handler.sendMessage(message);
            return;
        }
        try {
            long contentLength = this.service.downloadFile(this.apkUrl,file, notification, notifyId, pendingIntent, appName );
            // A length of 0 or less sends no message, so DownloadHandler neither updates the
            // notification nor decrements downloadCount.
            if(contentLength > 0){
                service.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the download is reported as a network problem.
            this.message.what = 1;
            Bundle bundle = new Bundle();
             bundle.putString("faild","\""+appName+"\"下载失败" +"，请确认您的网络连接是否正常。");
            this.message.setData(bundle);
            service.handler.sendMessage(message);
        }
    }
}
