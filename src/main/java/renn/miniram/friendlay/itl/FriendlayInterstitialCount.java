/*
 * Holds the fields of one count report: app and channel ids, device identifiers read at
 * construction, ad type, URL type, the shown ration and the gathered nid_type keys. The core fills
 * an instance and hands it, or a clone, to a count task on a worker thread.
 */
package renn.miniram.friendlay.itl;

import android.content.Context;

import java.util.LinkedHashMap;

import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.GetUserInfo;

public class FriendlayInterstitialCount
{
	private String appId;
	private int version;
	private String uuid;
	private String mac;
	private String imei;
	private String channel;
	private String androidId;
	private String thirdDomain;
	private int adType;
	private int urlType;
	private Ration showRation;
	/**
	 * Both keys and values are nid_type strings, so the map works as an ordered set.
	 */
	private LinkedHashMap nidAndType;

	@Override
	public FriendlayInterstitialCount clone()
	{
		
		// Uses the no-argument constructor, so device identifiers are copied rather than read
		// again. nidAndType and showRation stay shared with the original.
		FriendlayInterstitialCount c = new FriendlayInterstitialCount();
		c.setAdtype(adType);
		c.setNidAndType(nidAndType);
		c.setAid(appId);
		c.setCn(channel);
		c.setUuid(uuid);
		c.setV(version);
		c.setUrlType(urlType);
		c.setMac(mac);
		c.setImei(imei);
		c.setAndroidId(androidId);
		c.setThirdDomain(thirdDomain);
		c.setShowRation(getShowRation());
		return c;
	}

	/**
	 * Reads device identifiers from the Context and strips colons from the MAC, so "aa:bb" becomes
	 * "aabb". Version is fixed at 322, and the key map starts empty.
	 */
	public FriendlayInterstitialCount(Context c)
	{
		uuid = GetUserInfo.getDeviceID(c);
		mac = GetUserInfo.getIDByMAC(c).replace(":", "");
		imei = GetUserInfo.getImei(c);
		androidId = GetUserInfo.getAndroidId(c);
		version = 322;
		nidAndType = new LinkedHashMap();
	}

	/**
	 * Leaves every field unset, including a null nidAndType; clone fills them afterwards.
	 */
	public FriendlayInterstitialCount()
	{

	}

	public int getAdtype()
	{
		return adType;
	}

	public String getAid()
	{
		return appId;
	}

	public String getAndroidId()
	{
		return androidId;
	}

	public String getCn()
	{
		return channel;
	}

	public String getImei()
	{
		return imei;
	}

	public String getMac()
	{
		return mac;
	}

	public LinkedHashMap getNidAndType()
	{
		return nidAndType;
	}

	/**
	 * 展示出来的广告
	 */
	public Ration getShowRation()
	{
		return showRation;
	}

	public String getThirdDomain()
	{
		return thirdDomain;
	}

	/**
	 * URL 类型 1表示请求成功上报,2表示请求失败上报,3表示调用展示上报,4表示展示上报,5表示点击上报
	 */
	public int getUrlType()
	{
		return urlType;
	}

	public String getUuid()
	{
		return uuid;
	}

	public int getV()
	{
		return version;
	}

	/**
	 * 广告类型
	 */
	public void setAdtype(int adtype)
	{
		this.adType = adtype;
	}

	public void setAid(String aid)
	{
		this.appId = aid;
	}

	public void setAndroidId(String androidId)
	{
		this.androidId = androidId;
	}

	public void setCn(String cn)
	{
		this.channel = cn;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setNidAndType(LinkedHashMap nidAndType)
	{
		this.nidAndType = nidAndType;
	}

	public void setShowRation(Ration ration)
	{
		this.showRation = ration;
	}

	public void setThirdDomain(String thirdDomain)
	{
		this.thirdDomain = thirdDomain;
	}

	public void setUrlType(int urlType)
	{
		this.urlType = urlType;
	}
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public void setV(int v)
	{
		this.version = v;
	}
}
