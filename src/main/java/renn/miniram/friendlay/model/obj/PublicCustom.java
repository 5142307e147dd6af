/*
 * Public-field holder for one ad's text, links, images, tracking URLs, app data, display options,
 * resource and CPA fields, with no methods.
 */
package renn.miniram.friendlay.model.obj;

import java.util.ArrayList;
import java.util.List;

public class PublicCustom {
	public String adt;
	public int type;
	public int linkType;
	public String adText;
	public String link;
	/**
	 * Tracking URLs exist both as lists and as the single strings clickUrlStrings and
	 * impUrlStrings; nothing here keeps the two forms in step.
	 */
	public ArrayList clickUrls;
	public ArrayList impUrls;

	public String appDes;
	public String iconLink;
	public String imageLink;
	public String imageLink1;
	public String appName;
	public String clickUrlStrings;
	public String impUrlStrings;

	public boolean isCc = false;
	public String cid;
	public String cc;

	/*pn launchType ade 广告过期 时间 al 自动换行 isExtend 是否延时展示 ach 之后是否继续请求 ad_size*/
	public String pn;
	public int launchType;
	public String ade;
	public int al;
	public boolean isExtend;
	public int ach;
	public String ad_size;

	public int ad_res_type=0;

	public int ad_res_closable=0;

	public String ad_res_url;

	public String ad_res_clkUrl;

	public String ad_res_ext;

	// cpa
	public String cpadurl;
	public String cpaiurl;
	public String cparurl;
	public String cpapkg;

	public List imageUrlList;
	
	public boolean isRm = false;
}
