/*
 * Pairs an Android ScanResult with a caller-supplied tag, a connection flag and hotspot details
 * such as password, name, ids, page URI, type and keyplain. The short constructor leaves those
 * hotspot fields null or zero, while the long one fills them all. Setters can change every field
 * afterward except the scan result, which is fixed at construction. Sorting compares signal level
 * magnitude so that stronger networks come first.
 */
package com.jalnerix.model;

import android.net.wifi.ScanResult;

public class WifiScan implements Comparable<WifiScan> {

	private ScanResult scanResult;
	private String tag;
	private boolean isConnected;
	private String password;
	private String hotspotName;
	private int hotspotType;
	private int hotspotId;
	private String keyplain;
	private String pageuri;
	private int type;

	public WifiScan(String tag, ScanResult scanResult, boolean isConnected) {
		this.tag = tag;
		this.scanResult = scanResult;
		this.isConnected= isConnected;
	}
	/**
	 * Argument order differs from field order: pageuri and type come before keyplain.
	 */
	public WifiScan(String tag, ScanResult scanResult, boolean isConnected,String password,String hotspotName,
			int hotspotType,int hotspotId, String pageuri, int type,String keyplain) {
		this.tag = tag;
		this.scanResult = scanResult;
		this.isConnected= isConnected;
		this.password= password;
		this.hotspotName = hotspotName;
		this.hotspotType = hotspotType;
		this.hotspotId = hotspotId;
		this.pageuri = pageuri;
		this.type = type;
		this.keyplain = keyplain;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPageuri() {
		return pageuri;
	}
	public void setPageuri(String pageuri) {
		this.pageuri = pageuri;
	}
	public int getHotspotId() {
		return hotspotId;
	}

	public void setHotspotId(int hotspotIdstring) {
		this.hotspotId = hotspotIdstring;
	}

	public int getHotspotType() {
		return hotspotType;
	}

	public void setHotspotType(int hotspotType) {
		this.hotspotType = hotspotType;
	}

	public String getHotspotName() {
		return hotspotName;
	}

	public void setHotspotName(String hotspotName) {
		this.hotspotName = hotspotName;
	}


	public ScanResult getScanResult() {
		return scanResult;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	@Override
	public int compareTo(WifiScan another) {
		// Levels are negative dBm, so comparing magnitudes puts stronger signals first: -40
		// against -70 gives 40 - 70 = -30. If either scan result is null the two count as equal.
		if(this.scanResult!=null && another.scanResult!=null)
    		return Math.abs(this.scanResult.level)-Math.abs(another.scanResult.level);
    		
		return 0;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// The text leaves out keyplain, pageuri and type.
		return "WifiScan [scanResult=" + scanResult + ", tag=" + tag
				+ ", isConnected=" + isConnected + ", password="
				+ password + ", hotspotName=" + hotspotName
				+ ", hotspotType=" + hotspotType
				+ ", hotspotId=" + hotspotId + "]";
	}
	public String getKeyplain() {
		return keyplain;
	}
	public void setKeyplain(String keyplain) {
		this.keyplain = keyplain;
	}
	
}
