/*
 * Holds the fields of one impression count report, which CountReporter.countRib turns into a
 * request URL and a signature. The Context constructor fills the device-derived fields (device ID,
 * URL-encoded model, app version code) and fixed SDK version values, and starts with an empty
 * ordered nid map and bk 0. The no-argument constructor leaves every field at its default and is
 * the one clone() uses.
 */
package renn.miniram.friendlay.controller.count;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import renn.miniram.friendlay.util.GetUserInfo;

public class AdsCount {
	// 广告提供商名称，即广告厂商
	private String cn;
	// 应用ID
	private String aid;
	// 添加广告的类型
	private int adtype;
	// 用于统计计数的广告商ID和类型<NID1|TYPE_1,NID2|TYPE_2…>
	private LinkedHashMap nidAndType;
	// 计数是重发标记0/1
	private int bk;
	// 设备标识
	private String uuid;
	// 用户手机型号（Build.MODEL返回）
	private String dev;
	// 应用版本号
	private int uv;
	/**
	 * When non-null, countRib puts this in the URL in place of a randomly picked third-level
	 * domain.
	 */
	private String thirdDomain;
	// SDK 版本号
	private String vr;
	// SDK版本信息
	private int v;
	//经纬度
	private String lc;

	public AdsCount() {

	}
	
	//经纬度
	public String getLc() {
		return lc;
	}
	
	public void setLc(String lc) {
		this.lc = lc;
	}
	
	public AdsCount(Context activity) {
		nidAndType = new LinkedHashMap();
		bk = 0;
		uuid = GetUserInfo.getDeviceID(activity);
		// The model is URL-encoded because it goes into a request URL; the one-argument encode
		// uses the platform default charset.
		dev = URLEncoder.encode(Build.MODEL);
		uv = GetUserInfo.getVersionCode(activity);
		// vr and v are the same constants for every instance built with a Context.
		vr = "1.4.8";
		v = 322;
	}

	/**
	 * @return cloned instance of this
	 */
	@Override
	public AdsCount clone() {
		AdsCount count = new AdsCount();
		count.setAdtype(this.adtype);
		count.setAid(this.aid);
		count.setBk(this.bk);
		count.setCn(this.cn);
		count.setDev(this.dev);
		count.setLc(this.lc);
		// The nid map is shared, not copied, so entries added through either object appear in
		// both.
		count.setNidAndType(this.nidAndType);
		count.setUuid(this.uuid);
		count.setUv(this.uv);
		count.setV(this.v);
		count.setVr(this.vr);
		count.setThirdDomain(this.thirdDomain);
		return count;
	}

	public int getAdtype() {
		return adtype;
	}

	public String getAid() {
		return aid;
	}

	public int getBk() {
		return bk;
	}

	public String getCn() {
		return cn;
	}

	public String getDev() {
		return dev;
	}

	/**
	 * Returns the LinkedHashMap typed as HashMap; iterating it still follows insertion order,
	 * which countRib relies on when joining.
	 */
	public HashMap getNidAndType() {
		return nidAndType;
	}

	public String getThirdDomain() {
		return thirdDomain;
	}

	public String getUuid() {
		return uuid;
	}

	public int getUv() {
		return uv;
	}

	public int getV() {
		return v;
	}

	public String getVr() {
		return vr;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setBk(int bk) {
		this.bk = bk;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public void setNidAndType(LinkedHashMap nidAndType) {
		this.nidAndType = nidAndType;
	}

	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUv(int uv) {
		this.uv = uv;
	}

	public void setV(int v) {
		this.v = v;
	}

	public void setVr(String vr) {
		this.vr = vr;
	}
}
