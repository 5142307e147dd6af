/*
 * Feeds accelerometer readings into the owning AdWebView. Each event overwrites accelerometerVM,
 * then rebuilds one motion string from the accelerometer, magnetometer and gyroscope arrays and
 * hands it to fireSensorEvent under motionEventName.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener {

	final AdWebView webView;

	AccelerometerListener(AdWebView web) {
		this.webView = web;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		webView.accelerometerVM[0] = event.values[0];
		webView.accelerometerVM[1] = event.values[1];
		webView.accelerometerVM[2] = event.values[2];
		 // The magnetometer and gyroscope values are whatever their own listeners last stored.
		 // Gyroscope entries go in the order 1, 2, 0, the same order the other two listeners use.
		 webView.fireSensorEvent(
		 webView.motionEventName,
		
		 String.format(webView.motionDataFormat, webView.accelerometerVM[0],
		 webView.accelerometerVM[1], webView.accelerometerVM[2],
		 webView.magnetometerVM[0], webView.magnetometerVM[1],
		 webView.magnetometerVM[2], webView.gyroscopeVM[1],
		 webView.gyroscopeVM[2], webView.gyroscopeVM[0]));
	}
}
