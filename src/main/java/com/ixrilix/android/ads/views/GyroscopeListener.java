/*
 * Feeds gyroscope readings into the owning AdWebView, converting each axis from radians per second
 * to degrees per second. It then pushes the same combined motion string that the other sensor
 * listeners build.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class GyroscopeListener implements SensorEventListener {

	final AdWebView owner;

	GyroscopeListener(AdWebView web) {
		this.owner = web;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		owner.gyroscopeVM[0] = (float) Math.toDegrees(event.values[0]);
		owner.gyroscopeVM[1] = (float) Math.toDegrees(event.values[1]);
		owner.gyroscopeVM[2] = (float) Math.toDegrees(event.values[2]);

		// The gyroscope values go out in the order 1, 2, 0, matching the accelerometer and
		// orientation listeners.
		owner.fireSensorEvent(
				owner.motionEventName,

				String.format(owner.motionDataFormat, owner.accelerometerVM[0],
						owner.accelerometerVM[1], owner.accelerometerVM[2],
						owner.magnetometerVM[0], owner.magnetometerVM[1],
						owner.magnetometerVM[2], owner.gyroscopeVM[1],
						owner.gyroscopeVM[2], owner.gyroscopeVM[0]));
	}
}
