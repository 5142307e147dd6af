/*
 * Turns each reading from its sensor into a motion update and an orientation update for the owning
 * AdWebView. It stores the values in magnetometerVM, derives a rotation matrix and orientation
 * angles through SensorManager, converts the angles to degrees and remaps them, then sends two
 * strings through fireSensorEvent.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class OrientationListener implements SensorEventListener {

	final AdWebView owner;

	OrientationListener(AdWebView web) {
		this.owner = web;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		owner.magnetometerVM[0] = event.values[0];
		owner.magnetometerVM[1] = event.values[1];
		owner.magnetometerVM[2] = event.values[2];

		// The fresh readings in magnetometerVM and the stored geomagneticVM fill rotationM. The
		// inclination matrix is skipped by passing null.
		SensorManager.getRotationMatrix(owner.rotationM, null,
				owner.magnetometerVM, owner.geomagneticVM);
		SensorManager.getOrientation(owner.rotationM, owner.orientationVM);

		owner.orientationVM[0] = (float) Math.toDegrees(owner.orientationVM[0]);
		owner.orientationVM[1] = (float) Math.toDegrees(owner.orientationVM[1]);
		owner.orientationVM[2] = (float) Math.toDegrees(owner.orientationVM[2]);

		// Azimuth is remapped from -180..180 onto 0..360. For example, -120 becomes 30, 0 becomes
		// 270 and 180 becomes 90.
		if (-180 <= owner.orientationVM[0] && owner.orientationVM[0] <= -90) {
			owner.orientationVM[0] = (float) (Math.abs(owner.orientationVM[0]) - 90);
		} else {
			owner.orientationVM[0] = (float) (270 - owner.orientationVM[0]);
		}

		// Pitch is reported with its sign flipped.
		owner.orientationVM[1] = -owner.orientationVM[1];

		owner.fireSensorEvent(
				owner.motionEventName,

				String.format(owner.motionDataFormat, owner.accelerometerVM[0],
						owner.accelerometerVM[1], owner.accelerometerVM[2],
						owner.magnetometerVM[0], owner.magnetometerVM[1],
						owner.magnetometerVM[2], owner.gyroscopeVM[1],
						owner.gyroscopeVM[2], owner.gyroscopeVM[0]));

		// The orientation string lists pitch, roll, then the remapped azimuth.
		owner.fireSensorEvent(
				owner.orientationEventName,

				String.format(owner.orientationDataFormat, owner.orientationVM[1],
						owner.orientationVM[2], owner.orientationVM[0]));

	}

}
