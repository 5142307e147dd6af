/*
 * Bean for one ad with its count, display type, text, click and image URLs, advertiser id, status
 * code and a Vector of display beacons.
 */
package renn.miniram.friendlay.model.obj;

import java.util.Vector;

public class LmMob {
	private int adTotal;// 广告数量
	private int type;// 广告展示类型
	private String txt;// 广告摘要
	private String clickUrl;// 点击广告跳转URL
	private String imgUrl;// 图片广告中图片地址
	/**
	 * beacons starts null and is replaced as a whole by setBeacon; getBeacon returns that same
	 * Vector, not a copy.
	 */
	private Vector beacons;// 展示监控
	private String cid;// 广告商id
	/**
	 * The int fields adTotal, type and statusCode default to 0 until set.
	 */
	private int statusCode;// 状态码
	public LmMob(){}
	public int getAdtotal() {
		return adTotal;
	}
	public Vector getBeacon() {
		return beacons;
	}
	public String getCid() {
		return cid;
	}
	public String getClickurl() {
		return clickUrl;
	}
	public String getImgurl() {
		return imgUrl;
	}
	public int getStatuscode() {
		return statusCode;
	}
	public String getTxt() {
		return txt;
	}
	public int getType() {
		return type;
	}
	public void setAdtotal(int adTotal) {
		this.adTotal = adTotal;
	}
	public void setBeacon(Vector beacons) {
		this.beacons = beacons;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setClickurl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public void setImgurl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setStatuscode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public void setType(int type) {
		this.type = type;
	}
	 
	 
}
