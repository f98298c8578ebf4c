/*
 * Stand-in for AMap's location API (com.amap.api.location, before 2.0), which no registry
 * serves: a fix from Android's LocationManager, with the city and address found for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException exception;
	private final String city;
	private final String address;

	AMapLocation(Location location, AMapLocException exception, String city, String address) {
		super(location);
		this.exception = exception;
		this.city = city;
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
