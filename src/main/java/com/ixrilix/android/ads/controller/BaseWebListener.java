/*
 * Relays commands from an ad page running in a web view to the BannerAd that owns it. Each
 * callback does one of three things: it forwards to the owner's banner view or helpers, posts a
 * numbered empty message to the owner's handler, or builds an Intent and starts an activity
 * through the owner's context. URL arguments arrive percent-encoded and are decoded as UTF-8
 * before use. When a click carries no URL, the configured target URL is used instead.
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

/**
 * 老SDK网页监听器
 *
 */
class BaseWebListener implements AdWebOldSdkListener{

	/**
	 * Set once at construction. Every callback reads the handler, banner view, config and context
	 * through it, so the owner must have those ready before the page calls in.
	 */
	final BannerAd owner;
	BaseWebListener(BannerAd context){
		this.owner=context;
	}
	
	@Override
	public void supports() {
		// With no handler the page's call is dropped silently. supports posts message 0 and
		// loadsdkinfo posts message 1 to the same handler.
		if (owner.handler != null) {
			owner.handler.sendEmptyMessage(0);
		}

	}

	/**
	 * 添加日历
	 */
	@Override
	public void addcalendar(String content) {

	}

	/**
	 * 转发分享
	 */
	@Override
	public void share(String content) {
		owner.bannerView.share();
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

	@Override
	public void adClick(String content) {
		if (content != null && content.length() > 0) {
			String url;
			try {
				url = URLDecoder.decode(content, "utf-8");
				owner.openTargetUrl(url);
			} catch (UnsupportedEncodingException e) {
				// Java guarantees the UTF-8 charset, so this branch exists only to satisfy the
				// checked exception.
				owner.openTargetUrl(owner.config.getTargetUrl());
			}					
		} else {
			owner.openTargetUrl(owner.config.getTargetUrl());
		}
	}

	@Override
	public void openbysystem(String content) {
		try {
			// Content must be a JSON object with a "url" string. Malformed JSON or a missing key
			// throws JSONException, and nothing is opened.
			JSONObject json = new JSONObject(content);
			String url = json.getString("url");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// NEW_TASK lets the activity start from a context that may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			owner.context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭重力感应
	 */
	@Override
	public void closesensor() {
		 owner.bannerView.closeSensor();
	}

	/**
	 * 开启重力感应
	 */
	@Override
	public void opensensor() {
		owner.bannerView.openSensor();
	}

	/**
	 * 开启吹气
	 */
	@Override
	public void startblow() {
		owner.bannerView.startRefresh();
	}

	/**
	 * 结束吹气
	 */
	@Override
	public void endblow() {
		owner.bannerView.stopRefresh();
	}

	@Override
	public void actevt(String type) {
		try {
			// The type must be decimal integer text such as "3". Anything else only logs an error,
			// and no action event reaches the owner.
			int temp = Integer.valueOf(type);
			owner.handleActionEvent(temp);
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("网页发送消息错误");
		}
	}

	@Override
	public void openvideo(String content) {
		// The decoded URL is offered to any viewer for the video/mp4 type. Any failure, including
		// no app to handle it, is logged and ignored.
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
	public void setShareContent(String content) {
	}
	
	@Override
	public void openweb(String content) {
		try {
			// The browser activity's listeners and config are static setters. They must be set
			// before the Intent starts, and they are shared by any browser opened afterwards.
			AdBrowserView.setBrowserListener(owner.errorListener);
			AdBrowserView.setDismissListener(owner.browserEventListener);
			AdBrowserView.setConfig(owner.config);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			Bundle bundle = new Bundle();
			// isopenweb is set on page-driven launches but not on the click-driven launch in
			// FullScreenController.openUrl. Transparency follows the ad material.
			bundle.putBoolean("isopenweb", true);
			
			String url = URLDecoder.decode(content.toString(), "utf-8");
			
			bundle.putString("browserurl", url);
			bundle.putBoolean("istransparent",
					owner.adMaterial.isTransparent());
			intent.putExtras(bundle);
			intent.setClass(owner.context, AdBrowserView.class);
			owner.context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}
	
	/**
	 * 关闭网页
	 */
	@Override
	public void closeweb(String content) {
		// The static reference is finished and then cleared, so a second closeweb does nothing.
		if (BannerAd.webActivity != null) {
			BannerAd.webActivity.finish();
			BannerAd.webActivity = null;
		}
	}
	
	@Override
	public void loadsdkinfo(String content) {
		if(owner.handler!=null){
			owner.handler.sendEmptyMessage(1);
		}
	}
}
