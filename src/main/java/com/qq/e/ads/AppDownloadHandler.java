/*
 * Handles download links from the ad page and keeps a process-wide registry of download tasks,
 * keyed by package name with spaces removed. The first request for a package registers a task
 * built from the link's query. It then either hands the link to AppwallLinkHandler on API 9 and
 * above, or opens the url through a view intent and fires the click ping. A repeat request for a
 * package whose task is unfinished only starts AdService, and only when that task is marked
 * started. Other classes read and update task state through the static lookup and markStarted
 * helpers.
 */
package com.qq.e.ads;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.appwall.AdService;
import com.qq.e.appwall.AppwallLinkHandler;
import com.qq.e.comm.AdBase;
import com.qq.e.comm.PingTask;
import com.qq.e.comm.UrlHandler;
import com.qq.e.util.LocationDeviceInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 提供与下载服务通信的接口
 * 提供下载任务的查询接口 
 *
 */
public final class AppDownloadHandler implements UrlHandler {

	/**
	 * Keyed by package name and static, so every handler instance and helper sees the same tasks.
	 */
	private static Map<String,DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
	
	/** 根据任务id查找下载任务 
	 * @param taskId 任务id
	 * @return 找到的DownloadTask对象，不存在时返回null
	 */
	protected static DownloadTask findByTaskId(Long taskId){
		// Linear scan comparing primitive values, so distinct Long objects holding the same number
		// match; a null argument, or a task whose id was never set, throws on unboxing.
		for (DownloadTask task : tasks.values()) {
			if(task.getTaskId().longValue()==taskId.longValue()){
				return task;
			}
		}
		return null;
	}
	
	/** 根据包名查找下载任务 
	 * @param pkgName 应用的包名
	 * @return 找到的DownloadTask对象，不存在时返回null
	 */
	protected static DownloadTask getTask(String pkgName){
		return tasks.get(pkgName);
	}
	
	/** 所有请求了下载的任务是否都已完成
	 * @return true=都已完成
	 */
	protected static boolean allFinished(){
		 // Returns true when the registry is empty.
		 for (DownloadTask task : tasks.values()) {
			 if(!task.isFinished()){
				 return false;
			 }
		 }
		 return true;
	}
	
	/** 将一个任务结束掉
	 * @param pkgName 任务对应的包名
	 */
	protected static void markStarted(String pkgName){
		// Marks the task finished and not started; throws NullPointerException when no task is
		// registered under the name.
		DownloadTask task = tasks.get(pkgName);
		task.setFinished(true);
		task.setStarted(false);
	}
	
	/** 下载任务
	 *
	 */
	public static class DownloadTask{
		
		/** 应用包名 */
		private String pkgName;
		
		/** 应用下载地址 */
		private String url;
		
		/** 开始请求下载时调用的ping url */
		private String clickPing;
		
		/** 下载完成时调用的ping url */
		private String dledPing;
		
		/** 下载出错调用的ping url */
		private String errPing;
		
		/** 是否已经完成下载 */
		private boolean finished;
		
		/** 是否已开始下载 */
		private boolean started;
		
		/** 任务id */
		private Long taskId;
				
		/** 任务状态 */
		private int state;
		
		/** 从uri的查询参数里解析出数据 */
		DownloadTask(Uri uri){
			// pkgname must be present, since replace is called on it; the other fields stay null
			// when their parameter is missing.
			this.url = uri.getQueryParameter("url");
			this.pkgName = uri.getQueryParameter("pkgname").replace(" ", "");
			this.clickPing = uri.getQueryParameter("dlping");
			this.dledPing = uri.getQueryParameter("dledping");
			this.errPing = uri.getQueryParameter("dlerrping");
		}
		
		/** 计算字符串的MD5摘要
		 * @param string 输入的字符串
		 * @return 32位大写十六进制摘要
		 */
		public static String md5(String string) {
			// Returns null for null or empty input. %032X zero-pads the digest, so a digest with
			// leading zero bytes still gives 32 characters. If MD5 is unavailable, the first 32
			// characters of the input are returned, which throws for shorter input.
			String result = null;
			if(string!=null&&string.length()>0){
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					md.update(string.getBytes(), 0, string.length());
					String hex = String.format(Locale.US,"%032X", new BigInteger(1, md.digest()));
					result = hex;
				} catch (NoSuchAlgorithmException e) {
					result = string.substring(0,32);
				}
			}
			return result; 
		}

		public static boolean isNotEmpty(String str){
			return str!=null&&!str.equals("");
		}
		
		/**
		 * Builds a view intent for an APK path with the new-task flag, which is needed when
		 * starting from a non-activity context; returns null only if construction throws.
		 */
		public static Intent createInstallIntent(String path){

		    Intent i = null;

		    try {

		        i = new Intent(Intent.ACTION_VIEW);

		        i.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");

		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        

		    } catch (Exception e) {

		        e.printStackTrace();

		    }

		    return i;

		}
		public final String getUrl() {
			return url;
		}
		
		
		/** 获取包名 */
		public final String getPkgName() {
			return pkgName;
		}

		/** 获取点击下载时调用的ping地址 */
		public final String getClickPing() {
			return clickPing;
		}

		/** 获取下载完成后调用的ping地址 */
		public final String getDledPing() {
			return dledPing;
		}

		/** 获取下载出错时调用的ping地址 */
		public final String getErrPing() {
			return errPing;
		}

		/** 此下载任务是否已经完成 */
		public final boolean isFinished() {
			return finished;
		}

		/** 设置是否已经完成此下载任务 
		 * @param finished true=此下载任务已经完成
		 */
		public final void setFinished(boolean finished) {
			this.finished = finished;
		}
		
		/** 设置此下载任务是否已开始
		 * @param started true=已开始
		 */
		public final void setStarted(boolean started) {
			this.started = started;
		}

		/** 此下载任务是否已开始 */
		public final boolean isStarted() {
			return started;
		}

		/** 获取任务id */
		public final Long getTaskId() {
			return taskId;
		}
				
		/** 设置任务id */
		public final void setTaskId(Long taskId) {
			this.taskId = taskId;
		}

		/** 获取任务状态 */
		public final int getState() {
			return state;
		}

		/** 设置任务状态 */
		public final void setState(int state) {
			this.state = state;
		}
		
	}
	
	/**
	 * Set on each handle call that carries a package name, and read by startDownloadService.
	 */
	private AdController adView;

	@SuppressLint("NewApi")
	private void startDownloadService(String pkgName){
		// Any failure to start the service is swallowed.
		try {
			Intent intent = new Intent();
			intent.putExtra("pkgname", pkgName);
			intent.setClass(adView.getContext2(), AdService.class);
			adView.getContext2().startService(intent);
		} catch (Exception e) {
		}
	}
	
	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String url = uri.getQueryParameter("url");
		String pkgName = uri.getQueryParameter("pkgname"); 

		// Links without pkgname are ignored.
		if(pkgName!=null){
			pkgName = pkgName.replace(" ", "");
			adView = (AdController)adBase;
			DownloadTask task = AppDownloadHandler.getTask(pkgName);
			// A registered, unfinished task means the download was requested before, so only the
			// service is resumed; a missing or finished task goes through the full start path.
			boolean startFromPage = task!=null && !task.isFinished();
			if(!startFromPage){
				// A finished task keeps its old entry, so the new query is not stored for it.
				if (!tasks.containsKey(pkgName)) {
					tasks.put(pkgName,new DownloadTask(uri));
				}
				// Below API 9 the url opens in an external viewer, and the click ping is sent only
				// when some activity resolves the intent.
				if(LocationDeviceInfo.sdkVersion >= 9){
					new AppwallLinkHandler(null).handle(uri, adBase, webView);
				}else{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					if(adView.getAdView().getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!=null){
						adBase.getContext2().startActivity(intent);
						new PingTask(uri.getQueryParameter("dlping")).start();
					}
				}
			}else{
				// A re-requested unfinished task that is not marked started does nothing.
				if(tasks.get(pkgName).isStarted()){
					startDownloadService(pkgName);
				}
			}
		}
	}
}
