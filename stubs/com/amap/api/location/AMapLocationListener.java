/*
 * Stand-in for AMap's location API (com.amap.api.location, before 2.0), which no registry
 * serves: the listener that receives the fixes requested through LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
