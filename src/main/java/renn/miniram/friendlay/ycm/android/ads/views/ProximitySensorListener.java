/*
 * Reduces each proximity reading to 1 when the distance is at most 3, and to 0 otherwise. It then
 * hands a script formatted from that level, with the support flag, to the web view under its
 * proximity lock.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {
	private AdWebView webView;

	ProximitySensorListener(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		synchronized (webView.proximityObject) {
			webView.proximity_value = event.values[0];
			// Android reports proximity in centimetres, so a reading of 0 gives 1 and a reading of
			// 5 gives 0.
			if (webView.proximity_value <= 3.0D)
				webView.proximityLevel = 1;
			else
				webView.proximityLevel = 0;
			AdWebView targetView = webView;
			AdWebView formatView = webView;
			boolean supported = targetView.proximitySensorSupport;
			Object[] formatArgs = new Object[1];
			formatArgs[0] = Integer.valueOf(webView.proximityLevel);
			// deviceproximityJs takes the level as its only argument.
			String js = String.format(formatView.deviceproximityJs,
					formatArgs);
			targetView.loadSensorJS(supported, js);
		}
	}
}
