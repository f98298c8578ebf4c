package synenia.entity;

import java.io.Serializable;

import com.google.gson.Gson;

/**
 * A saved address. The address choosers keep each one as a JSON string in a SharedPreferences set
 * and remove it by that exact string, so toJsonString must give back the text that was stored.
 */
public class AceAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private double latitude;
	private double longitude;

	public AceAddress() {
	}

	public AceAddress(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The same Gson form that AceUtil.convert reads back, for example
	 * {"address":"...","latitude":31.2,"longitude":121.5}.
	 */
	public String toJsonString() {
		return new Gson().toJson(this);
	}
}
