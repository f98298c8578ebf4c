/*
 * Stand-in for AMap's location API (com.amap.api.location, before 2.0), which no registry
 * serves: the outcome of a location request; error code 0 means a fix was obtained.
 */
package com.amap.api.location;

public class AMapLocException extends Exception {

	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
