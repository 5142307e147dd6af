/*
 * Retries cached tracking requests in an endless background loop. Every scanIntervalSeconds it
 * lists the app's private files directory and picks files named ad_resend_ followed by a
 * yyyyMMddHHmmss timestamp. Files older than expireSeconds are deleted. For the rest, the content
 * is decoded with EncryptUtil, split on ||| into url, bgUrl and id, and sent. A file is deleted
 * only after a response with a non-empty status; otherwise it stays for the next scan.
 * Common.mIsReSendThreadRun is set when the loop starts and is never cleared here.
 */
package com.ixrilix.android.ads.cache;

import android.content.Context;

import renn.miniram.friendlay.ycm.android.ads.base.AdResponeData;

import renn.miniram.friendlay.ycm.android.ads.common.Common;
import renn.miniram.friendlay.ycm.android.ads.util.EncryptUtil;
import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResendCacheThread extends Thread {
	
	 
	private Context context;
	
	/**
	 * 7*24*60*60 gives 604800 seconds.
	 */
	private final int expireSeconds = 7 * 24 * 60 * 60;  //消息文件有效期 s
	private int scanIntervalSeconds = 15 * 60;   //扫描缓存消息间隔 s
	
	public ResendCacheThread(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * Returns false only when the timestamp parses and lies more than expireSeconds in the past.
	 * An unparseable string keeps true, so such a file is sent rather than deleted. Example: a
	 * time eight days ago gives s = 691200, which is greater than 604800, so the result is false.
	 */
	private boolean isWithinWeek(String time){
		boolean result = true;
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date d = sf.parse(time);
			Date now = new Date();
			long msTime = now.getTime() - d.getTime();
			long s = msTime / 1000;
			if(s > expireSeconds){
				result = false;
			}
		} catch (ParseException e) {
		}
		return result;
	}
	
 
	
	public void run(){
		Common.mIsReSendThreadRun = true;
		File cacheDir = context.getFilesDir();
 		while(true){
			LogUtil.addLog("线程扫描缓存文件并发送监测消息");
			if(cacheDir.exists() && cacheDir.isDirectory()){
				File[] files = cacheDir.listFiles();
				for(File file : files){
					String name = file.getName();
					// The prefix is 10 characters, so the length test requires at least 14
					// characters after it; the substring on the next line then cannot run past the
					// end of the name.
					if(name.startsWith("ad_resend_") && name.length() > "ad_resend_".length()+13){
						String time = name.substring("ad_resend_".length(), "ad_resend_".length()+14);
						boolean isExpired = isWithinWeek(time);
						// isExpired holds isWithinWeek's result, so the negation picks the files
						// that are past the window.
						if(! isExpired){
							//删除有效期之前的消息文本
							LogUtil.addLog(name+"缓存消息文件已过期，删除");
							file.delete();
						}else{
							try {
								FileInputStream fis = context.openFileInput(name);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int length;
								while((length = fis.read(buffer)) != -1){
									baos.write(buffer,0,length);
								}
								baos.close();
								fis.close();
								
								try {
									byte[] rawData = EncryptUtil.decode(baos.toByteArray());
									String result = new String(rawData);
									// The decoded text must hold at least three |||-separated
									// fields. Otherwise the indexing throws, the inner catch logs
									// the exception, and the file is left in place.
									String[] strings = result.split("\\|\\|\\|");
									String url = strings[0];
									String bgUrl = strings[1];
									String id = strings[2];
									AdResponeData response = null;
									// The literal text null in the second field selects a plain
									// send; any other value is posted as a tracked request
									// together with bgUrl.
									if(bgUrl.equalsIgnoreCase("null")){
										response = HttpUtil.requestSend(url,id);
									}else{
										response = HttpUtil.requestTrackPost(context,url,bgUrl,id);
 									}
                                    if(response != null && response.getStatus() != null && response.getStatus().length() > 0){
                                    	LogUtil.addLog("发送缓存消息成功 url ="+url);
                                    	file.delete();
                                    }else{
                                    	LogUtil.addLog("发送缓存消息失败 url= "+url);
                                    }
								} catch (Exception e) {
									LogUtil.addLog("发送缓存消息异常  e="+e.toString());
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
 				}
			} 
			try {
				// An interruption is only printed, so the loop carries on; the thread never leaves
				// run() on its own.
				Thread.sleep(scanIntervalSeconds * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
 	}
	
}
