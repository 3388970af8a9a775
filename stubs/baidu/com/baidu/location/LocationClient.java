/*
 * Stand-in for the Baidu location SDK (a device location service, not served by a registry):
 * requestLocation() hands each listener the platform's last known fix (GPS before network),
 * with the address line the platform Geocoder gives.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * start() only sets a flag and setLocOption's option is never read here. The Baidu SDK's
	 * client begins locating on start and calls listeners itself, following the option's scan
	 * span; in this stub a fix arrives only from requestLocation().
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** 0 when the request went out, 1 before start(), 2 with no listener. */
	public int requestLocation() {
		if (!started)
			return 1;
		if (listeners.isEmpty())
			return 2;
		BDLocation fix = lastKnownFix();
		if (fix != null)
			for (BDLocationListener listener : listeners)
				listener.onReceiveLocation(fix);
		return 0;
	}

	private BDLocation lastKnownFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc;
		try {
			loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null)
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
		if (loc == null)
			return null;
		BDLocation fix = new BDLocation();
		fix.longitude = loc.getLongitude();
		fix.latitude = loc.getLatitude();
		fix.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loc.getTime()));
		fix.radius = loc.getAccuracy();
		fix.speed = loc.getSpeed() * 3.6f;
		fix.satelliteNumber = loc.getExtras() == null ? 0 : loc.getExtras().getInt("satellites");
		fix.locType = LocationManager.GPS_PROVIDER.equals(loc.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
			if (addresses != null && !addresses.isEmpty())
				fix.addrStr = addresses.get(0).getAddressLine(0);
		} catch (Exception e) {
			fix.addrStr = null;
		}
		return fix;
	}
}
