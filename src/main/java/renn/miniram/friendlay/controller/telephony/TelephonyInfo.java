/*
 * Plain holder for SIM, network, cell and location details, which TelephonyInfoCollector fills and
 * toJson() turns into a JSONObject. Fields are set directly, and the protected constructor limits
 * creation to this package and subclasses.
 */
package renn.miniram.friendlay.controller.telephony;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public final class TelephonyInfo {

	// Android设备的唯一识别码。对于GSM设备，它是IMEI码；对于CDMA设备，它是ESN
	public String deviceId;
	// 运行商的国家码
	public String networkCountryIso;
	// 运行商
	public String networkOperator;
	// 当前网络的运行商的类型
	public String networkType;
	// 手机入网国家的国家码
	public String simCountryIso;
	// 手机上安装的SIM卡的运行商
	public String simOperator;
	// 手机SIM卡的系列号
	public String simSerialNumber;
	// 手机SIM卡的状态
	public String simState;
	// 当前网络的订购号码，对于GSM为IMSI，对于CDMA为MSID/MDN
	public String subscriberId;
	// 手机当前是否在漫游
	public String networkRoaming;
	// 基站信息
	public String cellType;
	/**
	 * cellId and locationAreaCode are filled for GSM cells; the fields from baseStationId through
	 * systemId are filled for CDMA cells.
	 */
	public String cellId;
	public String locationAreaCode;
	public String baseStationId;
	public String baseStationLatitude;
	public String baseStationLongitude;
	public String networkId;
	public String systemId;

	/**
	 * toJson adds a "location" object only when this is non-null.
	 */
	public Location location;

	protected TelephonyInfo() {
	}

	/**
	 * json格式的有关信息
	 */
	public final JSONObject toJson() {
		// Null fields are passed to JSONObject.put, which removes the key for a null value, so
		// missing values are simply absent from the output.
		JSONObject json = new JSONObject();
		try {
			json.put("device_id", deviceId);
			json.put("network_country_iso", networkCountryIso);
			json.put("network_operator", networkOperator);
			json.put("network_type", networkType);
			json.put("sim_country_iso", simCountryIso);
			json.put("sim_operator", simOperator);
			json.put("sim_serial_number", simSerialNumber);
			json.put("sim_state", simState);
			json.put("subscriber_id", subscriberId);
			json.put("is_network_roaming", networkRoaming);
			json.put("cell_type", cellType);

			// cell_location is always written: it holds GSM keys for "gsm", CDMA keys for "cdma",
			// and is an empty object for any other value, including null.
			JSONObject cellLocation = new JSONObject();
			if ("gsm".equals(cellType)) {
				cellLocation.put("cid", cellId);
				cellLocation.put("lac", locationAreaCode);
			} else if ("cdma".equals(cellType)) {
				cellLocation.put("base_station_id", baseStationId);
				cellLocation.put("base_station_latitude", baseStationLatitude);
				cellLocation.put("base_station_longitude", baseStationLongitude);
				cellLocation.put("network_id", networkId);
				cellLocation.put("system_id", systemId);
			}
			json.put("cell_location", cellLocation);
			
			if (location != null) {
				JSONObject locationObj = new JSONObject();
				locationObj.put("accuracy", location.getAccuracy());
				locationObj.put("altitude", location.getAltitude());
				locationObj.put("bearing", location.getBearing());
				locationObj.put("extras", location.getExtras());
				locationObj.put("latitude", location.getLatitude());
				locationObj.put("longitude", location.getLongitude());
				locationObj.put("provider", location.getProvider());
				locationObj.put("speed", location.getSpeed());
				locationObj.put("time", location.getTime());
				
				json.put("location", locationObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
}
