/*
 * Mutable bean for one ad: strings for text, image, link, app and SMS data, int ids and types, and
 * two lists of monitoring URLs. Accessor names are mostly lower-cased or underscored forms of the
 * field names, such as getAid for adId and getSms_tel for smsTel.
 */
package renn.miniram.friendlay.model.obj;

import java.util.ArrayList;

public class BeiJingMobile {
	private String url;//广告地址
	private String adtext;//文字摘要
	private String img;//广告图片地址
	private int adId;//广告id
	/**
	 * Both URL lists are created empty and have no setters, so they are never null; callers add to
	 * the live list returned by getDisplay_count or getClick_count.
	 */
	private ArrayList displayCounts = new ArrayList();//展示监控URL
	private ArrayList clickCounts = new ArrayList();//点击监控URL
	private String sessionId;//此次请求的唯一ID
	private int ad_type = 0;//广告类型，getType/setType 与 getAd_type/setAd_type 共用此字段
	private int click_type = 0;//广告点击后执行的类型
	private String body;//广告内容，根据click_type不同值有不同的含义
	private String iconUrl;//应用的ICON小图标
	private String appName;//应用的名称
	private String smsTel;//接收短信的电话号码
	private String smsText;//需要发送短信的内容
	private String backgroundColor;//广告背景色
	public BeiJingMobile(){}
	public int getAd_type() {
		return ad_type;
	}
	public String getAdtext() {
		return adtext;
	}
	/**
	 * getAid and setAid read and write adId, which defaults to 0.
	 */
	public int getAid() {
		return adId;
	}
	public String getAppname() {
		return appName;
	}
	public String getBackgroundcolor() {
		return backgroundColor;
	}
	public String getBody() {
		return body;
	}
	/**
	 * The returned list is the stored one, not a copy, so changes made through it alter this
	 * object.
	 */
	public ArrayList getClick_count() {
		return clickCounts;
	}
	public int getClick_type() {
		return click_type;
	}
	public ArrayList getDisplay_count() {
		return displayCounts;
	}
	public String getIconurl() {
		return iconUrl;
	}
	public String getImg() {
		return img;
	}
	public String getSessionid() {
		return sessionId;
	}
	/**
	 * The SMS number and text are plain strings with no format check here.
	 */
	public String getSms_tel() {
		return smsTel;
	}
	public String getSms_text() {
		return smsText;
	}
	public int getType() {
		return ad_type;
	}
	public String getUrl() {
		return url;
	}
	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}
	public void setAdtext(String adtext) {
		this.adtext = adtext;
	}
	public void setAid(int adId) {
		this.adId = adId;
	}
	public void setAppname(String appName) {
		this.appName = appName;
	}
	public void setBackgroundcolor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setClick_type(int click_type) {
		this.click_type = click_type;
	}
	public void setIconurl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setSessionid(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setSms_tel(String smsTel) {
		this.smsTel = smsTel;
	}
	public void setSms_text(String smsText) {
		this.smsText = smsText;
	}
	public void setType(int type) {
		this.ad_type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	 
}
