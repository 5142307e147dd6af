/*
 * Bean for one ad with seven string fields for type, text, image and click target, plus the click,
 * impression and result callback URLs, each with a matching getter and setter.
 */
package renn.miniram.friendlay.model.obj;

public class Ixrilix {

	private String type;// 广告类型
	private String txt; // 广告描述
	private String img;// 广告图片路径
    private String cu;// 广告点击
    private String ctu;//点击追踪url
    private String itu;//展示追踪url 
    private String rbu;//结果回传url
	/**
	 * No field is initialised, so getters return null until the matching setter runs.
	 */
	public Ixrilix(){}

	public String getCtu() {
		return ctu;
	}

	public String getCu() {
		return cu;
	}

	public String getImg() {
		return img;
	}

	public String getItu() {
		return itu;
	}

	public String getRbu() {
		return rbu;
	}

	public String getTxt() {
		return txt;
	}

	public String getType() {
		return type;
	}

	public void setCtu(String ctu) {
		this.ctu = ctu;
	}

	public void setCu(String cu) {
		this.cu = cu;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setItu(String itu) {
		this.itu = itu;
	}

	public void setRbu(String rbu) {
		this.rbu = rbu;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setType(String type) {
		this.type = type;
	}
    
}
