/*
 * Stand-in for the Baidu location SDK (a device location service, not served by a registry):
 * the listener that LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
