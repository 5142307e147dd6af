/*
 * Background loop that retries cached tracking requests and never returns. On each pass it scans
 * the app's files directory for names of the form "ad_resend_" plus a 14-digit timestamp. Files
 * older than seven days are deleted; the others are decrypted with EncryptUtil, split on "|||"
 * into url, click url and user agent, and sent through HttpUtil. A file is deleted only when the
 * reply carries a non-empty status, so failed sends are retried on the next pass.
 * Common.mIsReSendThreadRun is set when the loop starts.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import renn.miniram.friendlay.ycm.android.ads.common.Common;
import renn.miniram.friendlay.ycm.android.ads.util.EncryptUtil;
import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public class AdResendThread extends Thread {

	private Context mContext = null;
	/**
	 * Maximum age in seconds: 7*24*60*60 = 604800.
	 */
	private final int overtime =7*24*60*60;	
	/**
	 * Pause between passes, in seconds; it is converted to milliseconds at the sleep.
	 */
	private int sleeptime = 15*60;
	public AdResendThread(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns true while the file is fresh and false once it is older than overtime; a timestamp
	 * that cannot be parsed also counts as fresh. For example, a file 8 days old has an age of
	 * 691200 s, which is over 604800, so the result is false and the file is deleted.
	 */
	private boolean isOverTime(String date) {
		boolean flag = true;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		long sendtime = 0l;
		try {
			Date da = format.parse(date);
			sendtime = da.getTime();

			Date nowDate = new Date();
			long nowTime = nowDate.getTime();
			if ((nowTime - sendtime) / 1000 > AdResendThread.this.overtime) {
				flag = false;
			}
		} catch (ParseException e1) {
		}

		return flag;
	}

	@Override
	public void run() {
		Common.mIsReSendThreadRun = true;
		File dir = AdResendThread.this.mContext.getFilesDir();
		while(true){
			LogUtil.addLog("线程扫描缓存文件并发送监测消息");

	    	if (dir.exists() && dir.isDirectory()) {
	    		File[] files = dir.listFiles();
	    		File file = null;
	    		for (int i = 0; i < files.length; i++) {
			    	file = files[i];

					String fileName = file.getName();
					// The length check keeps substring(10, 24) in range: 10 prefix characters plus
					// 14 timestamp digits.
					if( fileName.startsWith("ad_resend_") && fileName.length()>23 ){
						String date = fileName.substring(10, 24);
						if (isOverTime(date)) { //文件没过期
							file = files[i];
							FileInputStream readStream = null;
							ByteArrayOutputStream bos = null;
							try {
								readStream = AdResendThread.this.mContext
										.openFileInput(fileName);
								bos = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int len = 0;
								while ((len = readStream.read(buffer)) != -1) {
									bos.write(buffer, 0, len);
								}
								bos.close();
								readStream.close();

								try {
									byte[] val = EncryptUtil.decrypt(bos.toByteArray());
									String str = new String(val);
									// A payload with fewer than three parts throws
									// ArrayIndexOutOfBoundsException, which the catch below logs,
									// and the file is kept.
									String tmp[] = str.split("\\|\\|\\|");
									String url = tmp[0];
									String clickUrl = tmp[1];
									String userAgent = tmp[2];
									AdResponeData responseData = null;
									// The literal text "null" as click url selects a plain send;
									// any other value selects a tracking POST.
									if (clickUrl.equalsIgnoreCase("null")) {
										responseData = HttpUtil.requestSend(url,
												userAgent);
									} else {
										responseData = HttpUtil.requestTrackPost(
												AdResendThread.this.mContext, url, clickUrl,
												userAgent);
									}

									if (responseData != null
											&& responseData.getStatus() != null
											&& responseData.getStatus().length() > 0) {
			//执行服务器请求成功： 1，删除此文件;2，继续读取读取下一个文件
										LogUtil.addLog("发送缓存消息成功 url ="+ url);
										file.delete();
									} else {
										LogUtil.addLog("发送缓存消息失败 url= "+ url);
									} 

								} catch (Exception e) {
									LogUtil.addLog("发送缓存消息异常 "+ " e=" + e.toString());
									e.printStackTrace();
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}else{ //文件过期了，删除
							LogUtil.addLog(fileName+ "缓存消息文件已过期，删除");
							file.delete();
						}
					}
				}
	    	}
	    	try {
	    		// An interrupt is only printed and the loop continues, so it does not stop this
	    		// thread.
	    		Thread.sleep(sleeptime*1000);// 默认为15分钟的时间间隔
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The value is in seconds and takes effect at the next sleep.
	 */
	public void setSleepTime(int stime){
		sleeptime = stime;
	}

}
