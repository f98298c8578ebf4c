/*
 * Stand-in for AMap's location API (com.amap.api.location, before 2.0), which no registry
 * serves. It hands the requests on to Android's own LocationManager (network provider, plus GPS
 * when enabled) and passes each fix, with the city and address the Geocoder finds for it, to
 * the AMapLocationListener. The newest last known fix is passed on right after a request.
 */
package com.amap.api.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * provider "lbs" is network positioning; fixes come at most every minTime ms or minDistance m.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (gpsEnable) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(listener, location);
			}
		};
		listeners.put(listener, forward);
		Location last = null;
		for (String p : providers) {
			locationManager.requestLocationUpdates(p, minTime, minDistance, forward);
			Location known = locationManager.getLastKnownLocation(p);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		if (last != null) {
			final Location first = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listeners.containsKey(listener)) {
						deliver(listener, first);
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			locationManager.removeUpdates(forward);
		}
		listeners.clear();
	}

	private void deliver(AMapLocationListener listener, Location location) {
		String city = "";
		String address = "";
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				city = a.getLocality() != null ? a.getLocality() : "";
				address = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
			}
		} catch (IOException e) {
			// No address service: the fix is passed on without city and address.
		}
		listener.onLocationChanged(new AMapLocation(location, new AMapLocException(0), city, address));
	}
}
