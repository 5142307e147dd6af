/*
 * Plain bean of twelve string fields describing one ad, filled and read through setter and getter
 * pairs. No field is initialised, so each getter returns null until its setter runs.
 */
package renn.miniram.friendlay.model.obj;

public class Aduu {
	private String reqId;// 请求ID
	private String adId;// 广告ID
	private String feeType;// 计费方式
	private String feeCode;// 计费code
	private String clickType;// 点击类型
	private String clickContent;// 点击内容
	private String showType;// 展示类型
	private String icon;// icon路径
	private String background;// 背景路径
	private String text;// 文字
	private String subText;// 副文本
	private String picture;// 图片
	public Aduu(){}
	/**
	 * Accessor names are lower-cased or shortened forms of the field names, so getAdid reads adId
	 * and getReqid reads reqId.
	 */
	public String getAdid() {
		return adId;
	}
	/**
	 * getBg and setBg are the accessors for background.
	 */
	public String getBg() {
		return background;
	}
	public String getClickcontent() {
		return clickContent;
	}
	public String getClicktype() {
		return clickType;
	}
	public String getFeecode() {
		return feeCode;
	}
	public String getFeetype() {
		return feeType;
	}
	public String getIcon() {
		return icon;
	}
	/**
	 * getPic and setPic are the accessors for picture.
	 */
	public String getPic() {
		return picture;
	}
	public String getReqid() {
		return reqId;
	}
	public String getShowtype() {
		return showType;
	}
	public String getSubtext() {
		return subText;
	}
	public String getText() {
		return text;
	}
	/**
	 * Setters store the given reference with no checks, so null or empty strings are kept as they
	 * are.
	 */
	public void setAdid(String adId) {
		this.adId = adId;
	}
	public void setBg(String background) {
		this.background = background;
	}
	public void setClickcontent(String clickContent) {
		this.clickContent = clickContent;
	}
	public void setClicktype(String clickType) {
		this.clickType = clickType;
	}
	public void setFeecode(String feeCode) {
		this.feeCode = feeCode;
	}
	public void setFeetype(String feeType) {
		this.feeType = feeType;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setPic(String picture) {
		this.picture = picture;
	}
	public void setReqid(String reqId) {
		this.reqId = reqId;
	}
	public void setShowtype(String showType) {
		this.showType = showType;
	}
	public void setSubtext(String subText) {
		this.subText = subText;
	}
	public void setText(String text) {
		this.text = text;
	} 

}
