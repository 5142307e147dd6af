/*
 * Turns each ambient light reading into a level from 1 to 4. It then passes a script built from
 * the level and the raw value to the web view, holding the web view's light lock while it updates
 * the shared fields.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class LightSensorListener implements SensorEventListener {
	private AdWebView webView;

	LightSensorListener(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		synchronized (webView.lightObject) {
			webView.light_value = event.values[0];
			// Bands are: below 100 gives 1, 100 to under 400 gives 2, 400 to under 10000 gives 3,
			// and 10000 or more gives 4; for example, 250 gives 2.
			if (webView.light_value < 100.0F)
				webView.lightLevel = 1;
			else if ((webView.light_value >= 100.0F)
					&& (webView.light_value < 400.0F))
				webView.lightLevel = 2;
			else if ((webView.light_value >= 400.0F)
					&& (webView.light_value < 10000.0F))
				webView.lightLevel = 3;
			else if (webView.light_value >= 10000.0F)
				webView.lightLevel = 4;
			AdWebView targetView = webView;
			AdWebView formatView = webView;
			boolean supported = targetView.lightSensorSupport;
			Object[] formatArgs = new Object[2];
			formatArgs[0] = Integer.valueOf(webView.lightLevel);
			formatArgs[1] = Float.valueOf(webView.light_value);
			// devicelightJs takes the level first and then the raw value.
			String js = String.format(formatView.devicelightJs,
					formatArgs);
			targetView.loadSensorJS(supported, js);
		}
	}
}
