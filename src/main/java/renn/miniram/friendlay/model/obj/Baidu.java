/*
 * Bean for one ad with seven string fields and an int action code, read and written through
 * accessors whose names are shortened from the field names.
 */
package renn.miniram.friendlay.model.obj;

public class Baidu {
	// 广告类型
	private String adType;
	// 广告图片url
	private String picUrl;
	// 图片被点击后的跳转url
	private String contentUrl;
	// 点击回调url
	private String clickLogUrl;
	// 应用名称
	private String appName;
	// 曝光回调url
	private String monitorStart;
	// 点击回调url
	private String monitorClick;
	// 动作类型
	private int action;
	public Baidu(){}
	/**
	 * getAct and setAct read and write action, which defaults to 0.
	 */
	public int getAct() {
		return action;
	}
	public String getAppName() {
		return appName;
	}
	public String getClklogurl() {
		return clickLogUrl;
	}
	/**
	 * getCurl is the accessor for contentUrl.
	 */
	public String getCurl() {
		return contentUrl;
	}
	/**
	 * getMonC reads monitorClick and getMonS reads monitorStart.
	 */
	public String getMonC() {
		return monitorClick;
	}
	public String getMonS() {
		return monitorStart;
	}
	public String getPicurl() {
		return picUrl;
	}
	/**
	 * getType and setType read and write adType.
	 */
	public String getType() {
		return adType;
	}
	public void setAct(int action) {
		this.action = action;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setClklogurl(String clickLogUrl) {
		this.clickLogUrl = clickLogUrl;
	}
	public void setCurl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public void setMonC(String monitorClick) {
		this.monitorClick = monitorClick;
	}
	public void setMonS(String monitorStart) {
		this.monitorStart = monitorStart;
	}
	public void setPicurl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setType(String adType) {
		this.adType = adType;
	}
	
	 

}
