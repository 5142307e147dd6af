package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns each gyroscope reading into degrees on the shared AdWebView and pushes a devicemotion
 * update to the page.
 */
final class GyroscopeListener implements SensorEventListener {
	//REF: class variables
	private AdWebView webView;
	
	GyroscopeListener(AdWebView cWebView)
	{
		//REF: webView
		webView = cWebView;
		
		return;
	}// GyroscopeListener
	
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		//REF: accuracy changes are ignored.
		
		return;
	}// onAccuracyChanged
	
	public final void onSensorChanged(SensorEvent event)
	{
		//REF: record current rotation of device
		
		//NOTE: save values
		webView.gyroscope_values[0] = (float)Math.toDegrees(event.values[0]);
		// Each axis is converted from the sensor's radians to degrees before it is stored.
		webView.gyroscope_values[1] = (float)Math.toDegrees(event.values[1]);
		webView.gyroscope_values[2] = (float)Math.toDegrees(event.values[2]);
		
		//NOTE: send values to the web through JS
		webView.loadSensorJS(webView.motionSensorSupport, String.format(
			webView.devicemotionJs, 
			webView.linear_acceleration_values[0], webView.linear_acceleration_values[1], webView.linear_acceleration_values[2], 
			webView.accelerometer_values[0], webView.accelerometer_values[1], webView.accelerometer_values[2], 
			webView.gyroscope_values[1], webView.gyroscope_values[2], webView.gyroscope_values[0]));
		
		return;
	}// onSensorChanged

}// GyroscopeListener
