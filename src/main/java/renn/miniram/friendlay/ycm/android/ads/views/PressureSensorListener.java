/*
 * Pressure sensor callback that pushes each new reading into the ad web view as formatted
 * JavaScript.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class PressureSensorListener implements SensorEventListener {
    private AdWebView webView;

    PressureSensorListener(AdWebView view) {
    	webView = view;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
    	// Only the first value is used; it is stored on the web view and substituted into its
    	// pressure script template.
    	webView.pressure_value = event.values[0];
    	webView.loadSensorJS(webView.atmPressureSensorSupport, String.format(webView.atmpressureJs,webView.pressure_value));
    }
}
