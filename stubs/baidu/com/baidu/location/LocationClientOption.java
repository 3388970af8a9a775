/*
 * Stand-in for the Baidu location SDK (a device location service, not served by a registry):
 * the request options that AppBase sets; they are kept, and the platform's fix is used as it is.
 */
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	int scanSpan;
	String prodName;
	String addrType;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
