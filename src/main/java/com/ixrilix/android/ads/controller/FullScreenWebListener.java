/*
 * Relays commands from the interstitial's ad page to FullScreenController and its dialog. Link
 * commands decode the page's UTF-8 percent-encoded URL and start the browser activity, a video
 * viewer or an ACTION_VIEW intent. Display commands (share, sensor, blow, show and hide) act on
 * the dialog only while it is showing, so calls before showDialog or after dismissal are ignored.
 * closeweb finishes the static web activity reached through the controller class.
 */
package com.ixrilix.android.ads.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class FullScreenWebListener implements AdWebOldSdkListener {
	final FullScreenController owner;

	FullScreenWebListener(FullScreenController fullScreenController) {
		owner=fullScreenController;
	}
	
	@Override
	public void openweb(String content) {
		try {
			// Only the dismiss listener and config are set here. The browser listener stays
			// whatever was last given to AdBrowserView.
			AdBrowserView.setDismissListener(owner.dismissListener);
			AdBrowserView.setConfig(owner.config);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();
			bundle.putBoolean("isopenweb", true);
			bundle.putBoolean("istransparent", owner.material.isTransparent());
			// Any failure, including null content, is logged as a generic URL error, and nothing
			// opens.
			String url = URLDecoder.decode(content.toString(),
					"utf-8");
			bundle.putString("browserurl", url);
			intent.putExtras(bundle);
			intent.setClass(owner.context, AdBrowserView.class);
			owner.context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}
	
	@Override
	public void actevt(String content) {
		try {
			// The content must be decimal text, so "2" becomes action event 2. Non-numeric text is
			// only logged.
			owner.handleActionEvent(Integer.valueOf(content));
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("网页发送消息错误");
		}
	}
	
	@Override
	public void adClick(String content) {
		try {
			// Null or empty content falls back to the config's target URL. openUrl then records
			// the click.
			if (content != null && content.length() > 0) {
				String url = URLDecoder.decode(content, "utf-8");
				owner.openUrl(url);
			} else {
				owner.openUrl(owner.config.getTargetUrl());
			}
		} catch (UnsupportedEncodingException e) {
			owner.openUrl(owner.config.getTargetUrl());
		}
	}
	
	/**
	 * 添加书签
	 */
	@Override
	public void addbookmark(String content) {
		owner.addBookmark(content);
	}

	/**
	 * 添加图片
	 */
	@Override
	public void addpicture(String content) {

	}

	/**
	 * 添加日历
	 */
	@Override
	public void addcalendar(String content) {

	}

	@Override
	public void openbysystem(String content) {
		try {
			// Content must be JSON with a "url" string. A parse error prints a stack trace, and
			// nothing opens.
			JSONObject json = new JSONObject(content);
			String url = json.getString("url");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			owner.context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void supports() {
		// supports and loadsdkinfo map to the dialog's show and hide messages respectively. Both
		// do nothing without a showing dialog.
		if (owner.dialog == null) {
			return;
		}
		if (owner.dialog.isShowing()) {
			owner.dialog.sendShowMessage();
		}
	}

	@Override
	public void loadsdkinfo(String content) {
		if (owner.dialog == null) {
			return;
		}
		if (owner.dialog.isShowing()) {
			owner.dialog.sendHideMessage();
		}
	}
	
	@Override
	public void setShareContent(String shareContent) {
	}

	/**
	 * 转发分享
	 */
	@Override
	public void share(String content) {
		if (owner.dialog == null) {
			return;
		}

		if (owner.dialog.isShowing()) {
			owner.dialog.share();
		}
	}

	/**
	 * 开启重力感应
	 */
	@Override
	public void opensensor() {
		if (owner.dialog == null) {
			return;
		}
		if (owner.dialog.isShowing()) {
			owner.dialog.openSensor();
		}
	}

	/**
	 * 关闭重力感应
	 */
	@Override
	public void closesensor() {
		if (owner.dialog == null) {
			return;
		}
		if (owner.dialog.isShowing()) {
			owner.dialog.closeSensor();
		}
	}

	/**
	 * 开启吹气
	 */
	@Override
	public void startblow() {
		if (owner.dialog == null) {
			return;
		}
		if (owner.dialog.isShowing()) {
			// Blow start and end drive the dialog's countdown.
			owner.dialog.startCountdown();
		}
	}

	/**
	 * 结束吹气
	 */
	@Override
	public void endblow() {
		if (owner.dialog == null) {
			return;
		}
		if (owner.dialog.isShowing()) {
			owner.dialog.stopCountdown();
		}
	}

	@Override
	public void openvideo(String content) {
		// The URL is decoded and opened as video/mp4. Failures are only logged.
		if (content.length() > 0) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				String url = URLDecoder.decode(content, "utf-8");
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, "video/mp4");
				owner.context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}

	@Override
	public void closeweb(String content) {
		// The static reference is finished and then cleared, so repeated closeweb calls do
		// nothing.
		if (FullScreenController.webActivity != null) {
			FullScreenController.webActivity.finish();
			FullScreenController.webActivity = null;
		}
	}
}
