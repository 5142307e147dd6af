/*
 * Carries one finished or failed download from DownloadTask to DownloadHandler as a Message's obj:
 * the notification to update, the APK file, and the URLs and package name used for reporting.
 */
package renn.miniram.friendlay.controller.service;

import android.app.Notification;

import java.io.File;

final class DownloadInfo {

    /**
     * notification and file are package-private and assigned directly; the string fields go
     * through the accessors.
     */
    Notification notification;
    File file;
    private String downloadUrl;
    private String reportUrl;
    private String installUrl;
    private String packageName;


    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getInstallUrl() {
        return this.installUrl;
    }

    public final void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public final String getReportUrl() {
        return this.reportUrl;
    }

    public final void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
