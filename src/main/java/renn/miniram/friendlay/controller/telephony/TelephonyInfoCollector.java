/*
 * Reads SIM, network and serving-cell details from TelephonyManager into a TelephonyInfo during
 * construction. Only the application context is kept, so no Activity is held. getTelephonyInfo()
 * retries the load when the previous attempt threw, and release() drops both the context and the
 * data.
 */
package renn.miniram.friendlay.controller.telephony;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.HashMap;
import java.util.Map;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.util.L;

public final class TelephonyInfoCollector {

	private Context context;
	private TelephonyInfo telephonyInfo;

	public TelephonyInfoCollector(Context context) {
		this.context = context.getApplicationContext();
		loadTelephonyInfo();
	}

	private void loadTelephonyInfo() {
		try {
			// The object is created before any lookups, so when no TelephonyManager is available
			// it is returned with every field null rather than being null.
			telephonyInfo = new TelephonyInfo();
			Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
			if (systemService != null && systemService instanceof TelephonyManager) {
				TelephonyManager telephonyManager = (TelephonyManager) systemService;
				telephonyInfo.deviceId = telephonyManager.getDeviceId();
				telephonyInfo.networkCountryIso = telephonyManager.getNetworkCountryIso();
				telephonyInfo.networkOperator = telephonyManager.getNetworkOperator();
				// Numeric and boolean results are stored as decimal strings; a network type of 13
				// becomes "13", and roaming becomes "true" or "false".
				telephonyInfo.networkType = "" + telephonyManager.getNetworkType();
				telephonyInfo.simCountryIso = telephonyManager.getSimCountryIso();
				telephonyInfo.simOperator = telephonyManager.getSimOperator();
				telephonyInfo.simSerialNumber = telephonyManager.getSimSerialNumber();
				telephonyInfo.simState = "" + telephonyManager.getSimState();
				telephonyInfo.subscriberId = telephonyManager.getSubscriberId();
				telephonyInfo.networkRoaming = "" + telephonyManager.isNetworkRoaming();

				CellLocation cellLocation = telephonyManager.getCellLocation();
				if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
					telephonyInfo.cellType = "gsm";
					int cid = ((GsmCellLocation) cellLocation).getCid();
					int lac = ((GsmCellLocation) cellLocation).getLac();
					Map gsmLocationMap = new HashMap();
					gsmLocationMap.put("cid", "" + cid);
					gsmLocationMap.put("lac", "" + lac);

					telephonyInfo.cellId = (String) gsmLocationMap.get("cid");
					telephonyInfo.locationAreaCode = (String) gsmLocationMap.get("lac");
				} else {
					if (cellLocation != null) {
						telephonyInfo.cellType = "cdma";
						Map locationInfoMap = AdapterFactory.getCdmaLocationInfo(cellLocation);
						telephonyInfo.baseStationId = (String) locationInfoMap.get("baseStationId");
						telephonyInfo.baseStationLatitude = (String) locationInfoMap.get("baseStationLatitude");
						telephonyInfo.baseStationLongitude = (String) locationInfoMap.get("baseStationLongitude");
						telephonyInfo.networkId = (String) locationInfoMap.get("networkId");
						telephonyInfo.systemId = (String) locationInfoMap.get("systemId");
					}
				}
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "LocationManager err:" + e);
			telephonyInfo = null;
		}
	}

	public final TelephonyInfo getTelephonyInfo() {
		// Null means the last load failed or release() ran; after release the context is null, so
		// the retry throws inside the try block and null is returned.
		if (telephonyInfo == null) {
			loadTelephonyInfo();
		}
		return telephonyInfo;
	}

	public final void release() {
		this.context = null;
		this.telephonyInfo = null;
	}
}
