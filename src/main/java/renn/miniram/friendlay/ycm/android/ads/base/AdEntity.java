/*
 * Holds one ad as delivered by the server: creative and material IDs, the click target, the
 * clickable region, tracking data, the material list and flags, mostly as unparsed strings that
 * callers must convert. Plain getters and setters cover each field. A second group of getters at
 * the end returns the same values under other names without storing anything, so one setter call
 * changes both names at once. The class is Serializable, so whatever is put into materialList and
 * trackList must be serializable too for the object to be written out.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AdEntity implements Serializable {
	private String adCid;// 广告创意ID 
	private String adMid;// 广告创意中使用的素材ID
	private String aid;// 广告ID 
	private String clickUrl;// 点击跳转地址 
	private String confirmHeight;// 触发点击范围高 
	private String confirmWidth;// 触发点击范围宽
	private String confirmX;// 触发点击范围左 
	private String confirmY;// 触发点击范围上
	private String dst;// 广告生效目标终端
	private String guid;// 下发广告的唯一标识
	private String lat;// 触发点击上报上/下arg1参数值
	private String lng;// 触发点击上报左/右arg1参数值
	/**
	 * These are raw ArrayList and HashMap types, so element and key types are fixed only by the
	 * code that fills and reads them.
	 */
	private ArrayList materialList;// 素材数据集
	private String mpp;// 是否支持多点触控
	private HashMap trackList;// 点击上报数据集
	private String type;// 广告类型
	private String needReset;// 是否需要重置
	private boolean isOpenSys = false;//是否打开系统处理点击事件
	/**
	 * Defaults to empty, not null, unlike the other strings, which stay null until set.
	 */
	private String ispad = "";// 平板设备标识 默认:""
	private String rt;// 广告刷新频率
	public String getAdCid() {
		return adCid;
	}
	
	public String getAdMid() {
		return adMid;
	}
	
	public String getAid() {
		return aid;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	
	public String getConfirmHeight() {
		return confirmHeight;
	}
	
	public String getConfirmWidth() {
		return confirmWidth;
	}
	
	public String getConfirmX() {
		return confirmX;
	}
	
	public String getConfirmY() {
		return confirmY;
	}
	
	public String getDst() {
		return dst;
	}
	
	public String getGuid() {
		return guid;
	}
	
	public String getIspad() {
		return ispad;
	}
	
	public String getLat() {
		return lat;
	}
	
	public String getLng() {
		return lng;
	}
	
	public ArrayList getMaterialList() {
		return materialList;
	}
	
	public String getMpp() {
		return mpp;
	}
	
	public String getNeedReset() {
		return needReset;
	}
	
	public String getRt() {
		return rt;
	}

	public HashMap getTrackList() {
		return trackList;
	}
	public String getType() {
		return type;
	}

	public boolean isOpenSys() {
		return isOpenSys;
	}

	public void setAdCid(String adCid) {
		this.adCid = adCid;
	}

	public void setAdMid(String adMid) {
		this.adMid = adMid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setConfirmHeight(String confirmHeight) {
		this.confirmHeight = confirmHeight;
	}

	public void setConfirmWidth(String confirmWidth) {
		this.confirmWidth = confirmWidth;
	}

	public void setConfirmX(String confirmX) {
		this.confirmX = confirmX;
	}

	public void setConfirmY(String confirmY) {
		this.confirmY = confirmY;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setIspad(String ispad) {
		this.ispad = ispad;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMaterialList(ArrayList materialList) {
		this.materialList = materialList;
	}

	public void setMpp(String mpp) {
		this.mpp = mpp;
	}

	public void setNeedReset(String needReset) {
		this.needReset = needReset;
	}

	public void setOpenSys(boolean isOpenSys) {
		this.isOpenSys = isOpenSys;
	}
	
	public void setRt(String rt) {
		this.rt = rt;
	}

	public void setTrackList(HashMap trackList) {
		this.trackList = trackList;
	}

	public void setType(String type) {
		this.type = type;
	}

	/* The names under which the ixrilix copy of this SDK reads the same values. */

	public String getTargetUrl() {
		return getClickUrl();
	}

	/** The clickable region of a banner, in percent of it: x, y, width, height. */
	public String getMarginLeft() {
		return getConfirmX();
	}

	public String getMarginTop() {
		return getConfirmY();
	}

	/**
	 * Returns the region's width value, and getMarginBottom below returns its height, not right or
	 * bottom edge coordinates.
	 */
	public String getMarginRight() {
		return getConfirmWidth();
	}

	public String getMarginBottom() {
		return getConfirmHeight();
	}

	public boolean isOpenBySystem() {
		return isOpenSys();
	}

	/** How long a full-screen ad stays, in seconds: the server's refresh time ("rt"). */
	public String getCloseTime() {
		// Hands back the raw rt string; callers parse it and must handle null when it was never
		// set.
		return getRt();
	}

	/**
	 * Reads the same flag as isOpenSys and isOpenBySystem, so setOpenSys changes all three.
	 */
	public boolean isExternalBrowser() {
		return isOpenSys();
	}
}
