package renn.miniram.friendlay.controller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by the extras "mogo_title" and "mogo_link" with a progress
 * notification; DownloadHandler then offers the install and starts CountService for the
 * optional "durl", "iurl", "rurl" and "pkg" reports.
 */
public class UpdateService extends Service {

	Handler handler;
	NotificationManager notificationManager;
	Intent startIntent;
	Intent serviceIntent;
	int downloadCount;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new DownloadHandler(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		serviceIntent = new Intent(this, UpdateService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String apkUrl = intent == null ? null : intent.getStringExtra("mogo_link");
		if (TextUtils.isEmpty(apkUrl)) {
			return START_NOT_STICKY;
		}
		startIntent = intent;
		String appName = intent.getStringExtra("mogo_title");
		int notifyId = apkUrl.hashCode();
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? new File(Environment.getExternalStorageDirectory(), "download") : new File(getFilesDir(), "download");
		File file = new File(dir, Math.abs(notifyId) + ".apk");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification(android.R.drawable.stat_sys_download, appName, System.currentTimeMillis());
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notifyId, notification);
		downloadCount++;
		new Thread(new DownloadTask(this, notification, pendingIntent, notifyId, file, dir, apkUrl, appName,
				intent.getStringExtra("durl"), intent.getStringExtra("rurl"), intent.getStringExtra("iurl"),
				intent.getStringExtra("pkg"))).start();
		return START_NOT_STICKY;
	}

	/**
	 * Writes the body of apkUrl to file, showing the percentage in the notification; returns the
	 * number of bytes written.
	 */
	long downloadFile(String apkUrl, File file, Notification notification, int notifyId,
			PendingIntent pendingIntent, String appName) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		if (connection.getResponseCode() != 200) {
			throw new Exception("download status " + connection.getResponseCode());
		}
		long total = connection.getContentLength();
		long written = 0;
		int shownPercent = 0;
		byte[] buffer = new byte[4096];
		InputStream in = connection.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				written += n;
				int percent = total > 0 ? (int) (written * 100 / total) : 0;
				if (percent >= shownPercent + 10) {
					shownPercent = percent;
					notification.tickerText = appName + " " + percent + "%";
					notification.contentIntent = pendingIntent;
					notificationManager.notify(notifyId, notification);
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		return written;
	}
}
