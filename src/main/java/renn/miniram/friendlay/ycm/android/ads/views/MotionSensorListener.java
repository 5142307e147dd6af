/*
 * Copies each linear-acceleration reading into the AdWebView's shared arrays and pushes a
 * device-motion event to the page. The event combines this reading with the latest accelerometer
 * and gyroscope values stored by other listeners.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 线性加速度和加速器
 * 
 * 
 */
final class MotionSensorListener implements SensorEventListener {
	
	private AdWebView webView;
	
	MotionSensorListener(AdWebView webView){
		this.webView = webView;
	}

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		webView.linear_acceleration_values[0] = event.values[0];
		webView.linear_acceleration_values[1] = event.values[1];
		webView.linear_acceleration_values[2] = event.values[2];

		// The template receives nine values in this order: linear x, y and z, accelerometer x, y
		// and z, then gyroscope indices 1, 2 and 0.
		webView.loadSensorJS(
				webView.motionSensorSupport,
				String.format(webView.devicemotionJs,
						webView.linear_acceleration_values[0],
						webView.linear_acceleration_values[1],
						webView.linear_acceleration_values[2],
						webView.accelerometer_values[0],
						webView.accelerometer_values[1],
						webView.accelerometer_values[2],
						webView.gyroscope_values[1], 
						webView.gyroscope_values[2],
						webView.gyroscope_values[0]));
	}
}
