/*
 * Bean of seven string fields and two string arrays for one ad, with lower-cased accessor names
 * such as getAdid for adId.
 */
package renn.miniram.friendlay.model.obj;

public class Axdxwxo {
	private String adType;// 广告位类型
	private String adId;// 计费方标识id
	private String actionType;// 跳转类型
	private String adUrl;// 用户行为处理方式（如跳转地址）
	private String adClickInfo;// 广告创意点击时的自定义处理方式
	private String adOther;// 计费方自定义数据
	private String chargeUrl;// 通知计费服务器的url
	private String[] showBeaconUrls;// 广告上报展示用的beaconurl列表
	private String[] beaconUrls;// 广告上报点击用的beaconurl列表
	/**
	 * Nothing is initialised, so both arrays stay null until set and callers must check them
	 * before iterating.
	 */
	public Axdxwxo(){}
	public String getActiontype() {
		return actionType;
	}
	public String getAdclickinfo() {
		return adClickInfo;
	}
	public String getAdid() {
		return adId;
	}
	public String getAdother() {
		return adOther;
	}
	public String getAdtype() {
		return adType;
	}
	public String getAdurl() {
		return adUrl;
	}
	/**
	 * getBeaconurl returns beaconUrls, the click list, while getShowbeaconurl returns
	 * showBeaconUrls.
	 */
	public String[] getBeaconurl() {
		return beaconUrls;
	}
	public String getChargeurl() {
		return chargeUrl;
	}
	public String[] getShowbeaconurl() {
		return showBeaconUrls;
	}
	public void setActiontype(String actionType) {
		this.actionType = actionType;
	}
	public void setAdclickinfo(String adClickInfo) {
		this.adClickInfo = adClickInfo;
	}
	public void setAdid(String adId) {
		this.adId = adId;
	}
	public void setAdother(String adOther) {
		this.adOther = adOther;
	}
	public void setAdtype(String adType) {
		this.adType = adType;
	}
	public void setAdurl(String adUrl) {
		this.adUrl = adUrl;
	}
	/**
	 * The array reference is stored without copying, so later changes to the caller's array show
	 * through the getter, and null is kept as given.
	 */
	public void setBeaconurl(String[] beaconUrls) {
		this.beaconUrls = beaconUrls;
	}
	public void setChargeurl(String chargeUrl) {
		this.chargeUrl = chargeUrl;
	}
	public void setShowbeaconurl(String[] showBeaconUrls) {
		this.showBeaconUrls = showBeaconUrls;
	}
	 
}
