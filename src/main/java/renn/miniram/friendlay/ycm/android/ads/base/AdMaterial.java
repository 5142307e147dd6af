package renn.miniram.friendlay.ycm.android.ads.base;

import java.io.Serializable;

/**
 * Describes one asset; sizes are kept as strings.
 */
public class AdMaterial implements Serializable {
	private String cHeight;// 素材高度
	private String cHtmlData;// html数据
	private String cLayout;// 素材对齐
	private String cPath;// 素材本地存储地址
	private String cTargetUrl;// 跳转终端
	private String cType;// 素材类型
	private String cUrl;// 素材地址
	private String cWidth;// 素材宽度
	/**
	 * Off by default, so a material counts as non-mraid unless this is set.
	 */
	private boolean isMraid = false;//是否为mraid广告
	/**
	 * Defaults to true, so the transition effect is on unless it is turned off.
	 */
	private boolean isTrans = true;//默认过度效果

	public String getcHeight() {
		return cHeight;
	}

	public String getcHtmlData() {
		return cHtmlData;
	}

	public String getcLayout() {
		return cLayout;
	}

	public String getcPath() {
		return cPath;
	}

	public String getcTargetUrl() {
		return cTargetUrl;
	}

	public String getcType() {
		return cType;
	}

	public String getcUrl() {
		return cUrl;
	}

	public String getcWidth() {
		return cWidth;
	}

	public boolean isMraid() {
		return isMraid;
	}

	public boolean isTrans() {
		return isTrans;
	}

	public void setIsMraid(boolean isMraid) {
		this.isMraid = isMraid;
	}

	public void setTrans(boolean isTrans) {
		this.isTrans = isTrans;
	}

	public void setcHeight(String cHeight) {
		this.cHeight = cHeight;
	}

	public void setcHtmlData(String cHtmlData) {
		this.cHtmlData = cHtmlData;
	}

	public void setcLayout(String cLayout) {
		this.cLayout = cLayout;
	}

	public void setcPath(String cPath) {
		this.cPath = cPath;
	}

	public void setcTargetUrl(String cTargetUrl) {
		this.cTargetUrl = cTargetUrl;
	}

	public void setcType(String cType) {
		this.cType = cType;
	}

	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
	}

	public void setcWidth(String cWidth) {
		this.cWidth = cWidth;
	}

	/* The names under which the ixrilix copy of this SDK reads the same values. */

	public String getAdWidth() {
		return getcWidth();
	}

	public String getAdHeight() {
		return getcHeight();
	}

	public String getWidth() {
		return getcWidth();
	}

	public String getHeight() {
		return getcHeight();
	}

	public String getType() {
		return getcType();
	}

	public String getBaseUrl() {
		return getcUrl();
	}

	/** The creative's HTML. */
	public String getSrc() {
		return getcHtmlData();
	}

	public void setSrc(String html) {
		setcHtmlData(html);
	}

	public String getHtml() {
		return getcHtmlData();
	}

	public void setAdId(String html) {
		setcHtmlData(html);
	}

	/** The layout the server names for the creative ("lt"). */
	public String getConfig() {
		return getcLayout();
	}

	public String getContent() {
		return getcHtmlData();
	}

	/** Whether the creative is MRAID. */
	public boolean getClickUrl() {
		return isMraid();
	}

	/** Whether the creative's background is transparent. */
	public boolean getTrackUrl() {
		return isTrans();
	}

	/** Whether the creative is MRAID (and so may expand). */
	public boolean isExpandable() {
		return isMraid();
	}

	public boolean isTransparent() {
		return isTrans();
	}

	/** The downloaded video file, else its address. */
	public String getVideoUrl() {
		return cPath != null && cPath.length() > 0 ? cPath : cUrl;
	}
}
