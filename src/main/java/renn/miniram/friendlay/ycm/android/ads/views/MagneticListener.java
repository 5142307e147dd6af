package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Stores magnetic field readings on the shared AdWebView, buckets their strength into a level from
 * 1 to 4 and sends them to the page.
 */
final class MagneticListener implements SensorEventListener {
	//REF: class variables
	private AdWebView webView;
	
	MagneticListener(AdWebView cWebView)
	{
		//REF: webView
		webView = cWebView;
		
		return;
	}// MagneticListener
	
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		//REF: accuracy changes are ignored.
		
		return;
	}// onAccuracyChanged
	
	public final void onSensorChanged(SensorEvent event)
	{
		//REF: save magnetic values
		
		//NOTE: record current magnetic of device
		
		int magneticForTemp;
		
		// Field values and magneticLevel are written under magneticObject so readers holding the
		// same lock see one consistent reading.
		synchronized (webView.magneticObject) {
			
			//NOTE: save field values
			webView.magnetic_field_values[0] = event.values[0];
			webView.magnetic_field_values[1] = event.values[1];
			webView.magnetic_field_values[2] = event.values[2];
			
			//REF: get magnitudes from x,y,z magnetic field values
			magneticForTemp = (int)Math.sqrt(
				webView.magnetic_field_values[0] * webView.magnetic_field_values[0] + 
				webView.magnetic_field_values[1] * webView.magnetic_field_values[1] + 
				webView.magnetic_field_values[2] * webView.magnetic_field_values[2]);
			
			
			//REF: save magnetic level from temp magnetic value
			if (magneticForTemp < 150)
				webView.magneticLevel = 1;
			else if (150 <= magneticForTemp && magneticForTemp < 300)
				webView.magneticLevel = 2;
			else if (300 <= magneticForTemp && magneticForTemp < 500)
				webView.magneticLevel = 3;
			else if (500 <= magneticForTemp)
				webView.magneticLevel = 4;
		}// sync end
		
		//NOTE: send values to the web through JS
		webView.loadSensorJS(webView.magneticSensorSupport, String.format(
			webView.devicemagneticfieldJs, webView.magneticLevel, webView.magnetic_field_values[0], 
			webView.magnetic_field_values[1], webView.magnetic_field_values[2]));
		
		return;
	}// onSensorChanged

}// MagneticListener
