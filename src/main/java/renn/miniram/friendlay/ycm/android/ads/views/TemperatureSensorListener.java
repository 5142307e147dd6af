/*
 * Stores each temperature reading on the AdWebView and, treating it as Celsius, passes it to the
 * page script in three scales.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 将温度传感器读数(华氏、摄氏、开氏)传给页面JS
 */
final class TemperatureSensorListener implements SensorEventListener {
	
	private AdWebView webView;

	TemperatureSensorListener(AdWebView webView){
		this.webView = webView;
	}
	
	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		webView.temp_value = event.values[0];

		// The arguments are Fahrenheit, Celsius and Kelvin, so 20 becomes 68, 20 and 293.15.
		webView.loadSensorJS(webView.temperatureSensorSupport, String.format(webView.temperatureJs, 32 + webView.temp_value * 9 / 5, webView.temp_value, 273.15 + webView.temp_value));
	}

}
