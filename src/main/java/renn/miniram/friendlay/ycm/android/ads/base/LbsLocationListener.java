/*
 * Adapts Android LocationListener callbacks to LbsTask: each new location goes to
 * updateWithNewLocation together with the listener from setGpsListener, and a disabled provider is
 * reported as a null location. Status and enable events are ignored.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LbsLocationListener implements LocationListener {
    private LbsTask lbsTask;
    private LbsTask.onGetGPSListener gpsListener;

    LbsLocationListener(LbsTask lbsTask) {
        this.lbsTask = lbsTask;
    }

    /**
     * Set this before updates arrive; until then updateWithNewLocation receives a null listener.
     */
    public final void setGpsListener(LbsTask.onGetGPSListener gpsListener) {
        this.gpsListener = gpsListener;
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.lbsTask.updateWithNewLocation(location, this.gpsListener);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
        this.lbsTask.updateWithNewLocation(null, this.gpsListener);
    }
}
