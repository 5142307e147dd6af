/*
 * Turns accelerometer readings, together with the magnetic-field values stored on the AdWebView,
 * into device orientation for the page. Each event updates the shared accelerometer array and
 * derives azimuth, pitch and roll through a rotation matrix. It converts them to degrees, remaps
 * them, and then sends both the device-motion and device-orientation scripts.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向、加速度和加速器
 */
final class OrientationSensorListener implements SensorEventListener {
	
	private AdWebView webView;

	OrientationSensorListener(AdWebView webView){
		this.webView = webView;
	}
	
	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		webView.accelerometer_values[0] = event.values[0];
		webView.accelerometer_values[1] = event.values[1];
		webView.accelerometer_values[2] = event.values[2];

		SensorManager.getRotationMatrix(webView.rotationMatrix, null, webView.accelerometer_values, webView.magnetic_field_values);
		SensorManager.getOrientation(webView.rotationMatrix, webView.orientation_values);

		// getOrientation yields radians in azimuth, pitch and roll order, and these become degrees
		// in the same slots.
		webView.orientation_values[0] = (float) Math.toDegrees(webView.orientation_values[0]);
		webView.orientation_values[1] = (float) Math.toDegrees(webView.orientation_values[1]);
		webView.orientation_values[2] = (float) Math.toDegrees(webView.orientation_values[2]);

		// Maps azimuth from the range -180 to 180 onto 0 up to 360: -120 becomes 30, -90 becomes
		// 0, 0 becomes 270 and 180 becomes 90.
		if (-180f <= webView.orientation_values[0] && webView.orientation_values[0] <= -90f) {
			webView.orientation_values[0] = Math.abs(webView.orientation_values[0]) - 90;
		} else {
			webView.orientation_values[0] = 270 - (webView.orientation_values[0]);
		}

		webView.orientation_values[1] = -webView.orientation_values[1];

		webView.loadSensorJS(
				webView.motionSensorSupport,
				String.format(webView.devicemotionJs,
						webView.linear_acceleration_values[0],
						webView.linear_acceleration_values[1],
						webView.linear_acceleration_values[2],
						webView.accelerometer_values[0],
						webView.accelerometer_values[1],
						webView.accelerometer_values[2],
						webView.gyroscope_values[1], webView.gyroscope_values[2],
						webView.gyroscope_values[0]));
		// Orientation is sent as negated pitch, then roll, then remapped azimuth.
		webView.loadSensorJS(webView.orientationSensorSupport,String.format(webView.deviceorientationJs,
				webView.orientation_values[1],
				webView.orientation_values[2],
				webView.orientation_values[0]));
	}
}
