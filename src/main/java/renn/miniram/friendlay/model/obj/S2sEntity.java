/*
 * Serializable bean for one server-side ad response: HTML or URL content, size, type, status,
 * tracking and network lists, image, video, download and package fields. Accessor names often
 * differ from the fields, such as getAd_html for adHtml, getImp_url for impUrls and getLa_type for
 * laType.
 */
package renn.miniram.friendlay.model.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class S2sEntity implements Serializable {

	private String ssid;
	private String wh;// 宽，高
	private int rm;
	private String adHtml;// html 片段
	private String adUrl;// Html Url
	private String sid;
	private int type;// 广告类型
	/**
	 * The three lists start null and change only through their setters, so callers must check for
	 * null before iterating; getters return the stored list, not a copy.
	 */
	private ArrayList impUrls = null;// 展示监控地址
	private ArrayList clkUrls = null;// 点击监控地址
	private String rurl;
	private String durl;// 下载地址
	/**
	 * Serialization writes these lists together with their elements, so anything put in them must
	 * itself be Serializable or writing fails with NotSerializableException.
	 */
	private ArrayList networks = null;// 三方广告源
	private String adid;// 广告id
	private int status;
	/**
	 * isCc and cc are separate fields: isCc() and setCc(boolean) handle the flag, while getCc()
	 * and setCc(String) handle the string.
	 */
	private boolean isCc = false;
	private String cc;// 多图片url
	/**
	 * videoType, videoClosable and laType start at 0 explicitly; the other ints and strings take
	 * the Java defaults of 0 and null.
	 */
	private int videoType = 0;
	private String videoUrl;// 视频地址
	private int videoClosable = 0;
	private String videoExt;
	private String videoClkUrl;
	private int ach;// 是否允许请求多个广告 0:不请求 1:请求
	private String iurl;// Impression Url
	private String pkg;// package name
	private int laType = 0;
	/**
	 * adSize is an int while wh holds the size as a string; nothing here links the two.
	 */
	private int adSize;

	/**
	 * rmHtml is a separate string from adHtml and is read and written only through getRmHtml and
	 * setRmHtml.
	 */
	private String rmHtml;
	
	public int getAch() {
		return ach;
	}

	public int getAdSize() {
		return adSize;
	}

	public String getAd_html() {
		return adHtml;
	}

	public String getAd_url() {
		return adUrl;
	}

	public String getAdid() {
		return adid;
	}

	public String getCc() {
		return cc;
	}

	public ArrayList getClk_url() {
		return clkUrls;
	}

	public String getDurl() {
		return durl;
	}

	public ArrayList getImp_url() {
		return impUrls;
	}

	public String getIurl() {
		return iurl;
	}

	public int getLa_type() {
		return laType;
	}

	public ArrayList getNetworks() {
		return networks;
	}

	public String getPkg() {
		return pkg;
	}

	public int getRm() {
		return rm;
	}

	public String getRmHtml() {
		return rmHtml;
	}

	public String getRurl() {
		return rurl;
	}

	public String getSid() {
		return sid;
	}

	public String getSsid() {
		return ssid;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getVideoClkUrl() {
		return videoClkUrl;
	}

	public int getVideoClosable() {
		return videoClosable;
	}

	public String getVideoExt() {
		return videoExt;
	}

	public int getVideoType() {
		return videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getWh() {
		return wh;
	}

	public boolean isCc() {
		return isCc;
	}

	public void setAch(int ach) {
		this.ach = ach;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public void setAd_html(String adHtml) {
		this.adHtml = adHtml;
	}

	public void setAd_url(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/**
	 * This is overloaded with setCc(String); a null argument can only bind to the String version,
	 * since a boolean cannot be null.
	 */
	public void setCc(boolean isCc) {
		this.isCc = isCc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setClk_url(ArrayList clkUrls) {
		this.clkUrls = clkUrls;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public void setImp_url(ArrayList impUrls) {
		this.impUrls = impUrls;
	}

	public void setIurl(String iurl) {
		this.iurl = iurl;
	}

	public void setLa_type(int laType) {
		this.laType = laType;
	}

	public void setNetworks(ArrayList networks) {
		this.networks = networks;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setRm(int rm) {
		this.rm = rm;
	}

	public void setRmHtml(String rmHtml) {
		this.rmHtml = rmHtml;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoClkUrl(String videoClkUrl) {
		this.videoClkUrl = videoClkUrl;
	}

	public void setVideoClosable(int videoClosable) {
		this.videoClosable = videoClosable;
	}

	public void setVideoExt(String videoExt) {
		this.videoExt = videoExt;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setWh(String wh) {
		this.wh = wh;
	}

}
