package renn.miniram.friendlay.controller.adsmogoconfigsource;

import android.location.Location;
import android.view.ViewGroup;

import java.util.Hashtable;

import renn.miniram.friendlay.model.FriendlayConfigDataList;

public class FriendlayConfigCenter {
	
	public static Hashtable configCache = new Hashtable();
	public static Hashtable adCache = new Hashtable();
	
	private ViewGroup view;
	private boolean expressMode;
	private String countryCode;
	private String cityName;
	private int adType;
	private String latitudeAndlongitude;
	private String appid;
	public FriendlayConfigDataList adsMogoConfigDataList = new FriendlayConfigDataList();
	private int pngSize;
	private Location mogoLocation;
	private boolean rotate_DEFINED_AD = false;
	private boolean rotate = false;
	private boolean sendDataed = false;
	private int width;
	private int height;
	private int adSize;
	
	
	public FriendlayConfigCenter(){
		super();
	}

	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}

	public ViewGroup getView() {
		return view;
	}

	public void setView(ViewGroup view) {
		this.view = view;
	}

	public void setPngSize(int pngSize) {
		this.pngSize = pngSize;
	}

	public int getPngSize() {
		return pngSize;
	}

	public void setMogoLocation(Location mogoLocation) {
		this.mogoLocation = mogoLocation;
	}

	public Location getMogoLocation() {
		return mogoLocation;
	}

	public boolean isRotate_DEFINED_AD() {
		return rotate_DEFINED_AD;
	}

	public void setRotate_DEFINED_AD(boolean rotate_DEFINED_AD) {
		this.rotate_DEFINED_AD = rotate_DEFINED_AD;
	}

	public boolean isRotate() {
		return rotate;
	}

	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public boolean isSendDataed() {
		return sendDataed;
	}

	public void setSendDataed(boolean sendDataed) {
		this.sendDataed = sendDataed;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public int getAdSize() {
		return adSize;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return appid;
	}

	public void setExpressMode(boolean expressMode) {
		this.expressMode = expressMode;
	}

	public boolean isExpressMode() {
		return expressMode;
	}
	
	
}
