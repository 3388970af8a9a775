/*
 * Stand-in for the Baidu location SDK (a device location service, not served by a registry):
 * one fix, as LocationClient builds it from the platform's location.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	double longitude;
	double latitude;
	String time;
	int locType;
	float radius;
	float speed;
	int satelliteNumber;
	String addrStr;

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}

	/** km/h */
	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
