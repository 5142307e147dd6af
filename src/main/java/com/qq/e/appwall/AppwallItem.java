/*
 * Holds the download state of one app wall entry: link data read once from the ad URI, plus flags
 * that AppwallLinkHandler, AdService and DownloadCompletedReceiver update as a download starts,
 * finishes or fails.
 */
package com.qq.e.appwall;

import android.net.Uri;

public class AppwallItem {
	private String url;
	private String pkgName;
	/**
	 * Boxed so that null can mean no download has been enqueued; findByDownloadId skips such
	 * items.
	 */
	private Long downloadId;
	private String downloadPing;
	private String downloadedPing;
	private String errorPing;
	/**
	 * Id of this item's status notification; AdService swaps it for a fresh one at each new
	 * download.
	 */
	private int notificationId;
	/**
	 * Set once this item's completion broadcast has been processed, so repeated broadcasts are
	 * ignored.
	 */
	private boolean handled;
	private boolean done;
	/**
	 * Set after a failed download, so the next click on the entry restarts AdService instead of
	 * being ignored.
	 */
	private boolean serviceRequested;

	/**
	 * Spaces are stripped from pkgname, matching the map key AppwallLinkHandler uses; a missing
	 * pkgname throws NullPointerException.
	 */
	AppwallItem(AppwallLinkHandler owner, Uri uri) {
		this.url = uri.getQueryParameter("url");
		this.pkgName = uri.getQueryParameter("pkgname").replace(" ", "");
		this.downloadPing = uri.getQueryParameter("dlping");
		this.downloadedPing = uri.getQueryParameter("dledping");
		this.errorPing = uri.getQueryParameter("dlerrping");
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setDownloadId(Long downloadId) {
		this.downloadId = downloadId;
	}

	public void markHandled(boolean handled) {
		this.handled = true;
	}

	public boolean isHandled() {
		return handled;
	}

	public String getUrl() {
		return url;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setServiceRequested(boolean serviceRequested){
	  this.serviceRequested = serviceRequested;
	}

	public String getDownloadPing() {
		return downloadPing;
	}

	public String getDownloadedPing() {
		return downloadedPing;
	}

	public String getErrorPing() {
		return errorPing;
	}

	public boolean isDone() {
		return done;
	}
	
	public boolean isServiceRequested(){
	  return serviceRequested;
	}

	public Long getDownloadId() {
		return downloadId;
	}

	public int getNotificationId() {
		return notificationId;
	}
}
