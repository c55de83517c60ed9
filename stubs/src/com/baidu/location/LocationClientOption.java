/* Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient reports. The
 * stand-in's fix is the same whether GPS or a coordinate type is asked for, so only the scan span
 * and the address flag matter. */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean needAddress;

	/** Milliseconds between fixes; 0 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}
}
