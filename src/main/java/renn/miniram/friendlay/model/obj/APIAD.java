/*
 * Carries one ad's identifiers, text, image, link and package fields as a mutable bean. String
 * fields start as empty strings and ints start at 0, so getters return non-null values unless a
 * setter is given null.
 */
package renn.miniram.friendlay.model.obj;

public class APIAD {
	
	/**
	 * Fields are public as well as reachable through getters and setters, so direct writes and
	 * setter calls change the same value.
	 */
	public String sid = "";
	public int adType = 0;
	public String adText = "";
	public String adImg = "";
	public int linkType = 0;
	public String linkUrl = "";
	public String apk = "";
    
	public APIAD(){}

	public String getAdImg() {
		return adImg;
	}

	public String getAdText() {
		return adText;
	}

	public int getAdType() {
		return adType;
	}

	public String getApk() {
		return apk;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getSid() {
		return sid;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	
}
