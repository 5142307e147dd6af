/*
 * Bean for one ad holding fifteen string fields and the int adViewType, each reachable through a
 * lower-cased getter and setter pair such as getAdtitle for adTitle. Strings default to null and
 * adViewType to 0 until set.
 */
package renn.miniram.friendlay.model.obj;

public class Ftad {
	private String adTitle;// 广告标题
	private String adContent;// 广告语句内容
	private String adDesc;// 广告详细描述
	/**
	 * adContents differs from adContent only by its final s, and so do their accessors
	 * getAdcontents and getAdcontent; mixing them up reads the wrong field.
	 */
	private String adContents;// 广告内容
	private String version;// 版本号
	private String beacon;// beacon
	private int adViewType;// 广告类型
	private String adViewUrl1;// 广告主地址
	private String adViewUrl2;// 第三方地址
	private String adViewParam1;// 广告主参数
	private String adViewParam2;// 第三方参数
	private String adClickType;// 点击类型
	/**
	 * The three click URL slots are independent fields with separate accessors; nothing here fills
	 * one from another.
	 */
	private String adClickUrl1;// 点击地址1
	private String adClickUrl2;// 点击地址2
	private String adClickUrl3;// 点击地址3
	private String adClickSlogan;// 开屏口号
	public Ftad(){}
	public String getAdclickslogan() {
		return adClickSlogan;
	}
	public String getAdclicktype() {
		return adClickType;
	}
	public String getAdclickurl1() {
		return adClickUrl1;
	}
	public String getAdclickurl2() {
		return adClickUrl2;
	}
	public String getAdclickurl3() {
		return adClickUrl3;
	}
	public String getAdcontent() {
		return adContent;
	}
	public String getAdcontents() {
		return adContents;
	}
	public String getAddesc() {
		return adDesc;
	}
	public String getAdtitle() {
		return adTitle;
	}
	public String getAdviewparam1() {
		return adViewParam1;
	}
	public String getAdviewparam2() {
		return adViewParam2;
	}
	/**
	 * getAdviewtype is the only getter returning an int; every other getter returns a String that
	 * may be null.
	 */
	public int getAdviewtype() {
		return adViewType;
	}
	public String getAdviewurl1() {
		return adViewUrl1;
	}
	public String getAdviewurl2() {
		return adViewUrl2;
	}
	public String getBeacon() {
		return beacon;
	}
	/**
	 * version is stored as a String, not a number, so it is neither parsed nor validated here.
	 */
	public String getVersion() {
		return version;
	}
	public void setAdclickslogan(String adClickSlogan) {
		this.adClickSlogan = adClickSlogan;
	}
	public void setAdclicktype(String adClickType) {
		this.adClickType = adClickType;
	}
	public void setAdclickurl1(String adClickUrl1) {
		this.adClickUrl1 = adClickUrl1;
	}
	public void setAdclickurl2(String adClickUrl2) {
		this.adClickUrl2 = adClickUrl2;
	}
	public void setAdclickurl3(String adClickUrl3) {
		this.adClickUrl3 = adClickUrl3;
	}
	public void setAdcontent(String adContent) {
		this.adContent = adContent;
	}
	public void setAdcontents(String adContents) {
		this.adContents = adContents;
	}
	public void setAddesc(String adDesc) {
		this.adDesc = adDesc;
	}
	public void setAdtitle(String adTitle) {
		this.adTitle = adTitle;
	}
	public void setAdviewparam1(String adViewParam1) {
		this.adViewParam1 = adViewParam1;
	}
	public void setAdviewparam2(String adViewParam2) {
		this.adViewParam2 = adViewParam2;
	}
	public void setAdviewtype(int adViewType) {
		this.adViewType = adViewType;
	}
	public void setAdviewurl1(String adViewUrl1) {
		this.adViewUrl1 = adViewUrl1;
	}
	public void setAdviewurl2(String adViewUrl2) {
		this.adViewUrl2 = adViewUrl2;
	}
	/**
	 * setBeacon stores a single beacon string rather than a list.
	 */
	public void setBeacon(String beacon) {
		this.beacon = beacon;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	 
}
