package renn.miniram.friendlay.ycm.android.ads.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

/**
 * One location fix: the last known one, else the next update of the network provider.
 */
public class LbsTask {
	public interface onGetGPSListener {
		void onGetGPSLac(String lac);
	}

	private final LocationManager manager;
	private LbsLocationListener listener;

	public LbsTask(Context context) {
		LocationManager given = AdManager.getLocationManager();
		manager = given != null ? given : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void getGPS(onGetGPSListener l) {
		try {
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last != null) {
				updateWithNewLocation(last, l);
				return;
			}
			listener = new LbsLocationListener(this);
			listener.setGpsListener(l);
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		} catch (Exception e) {
			LogUtil.addErrorLog("lbs error = " + e);
			updateWithNewLocation(null, l);
		}
	}

	final void updateWithNewLocation(Location location, onGetGPSListener l) {
		if (listener != null) {
			manager.removeUpdates(listener);
			listener = null;
		}
		l.onGetGPSLac(location == null ? "" : location.getLatitude() + "," + location.getLongitude());
	}
}
