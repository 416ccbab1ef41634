/*
 * Wraps one Wi-Fi ScanResult with its tag and connection state. Hotspot id, name, type, password,
 * saved password, alias and rank are set afterwards through setters. Items sort by signal
 * strength, strongest first.
 */
package com.jalnerix.model;

import android.net.wifi.ScanResult;

public final class WifiNetworkItem implements Comparable
{
	private int hotspotId;
	private ScanResult scanResult;
	private String tag;
	private boolean connected;
	private String password;
	private String hotspotName;
	private int hotspotType;
	/**
	 * Kept apart from password: the two have separate setters, and toString prints only password.
	 */
	private String savedPassword;
	private int rank;
	private String alias;
	
	public final void setRank(int rank)
	{
		this.rank = rank;
	}
	public final String getSavedPassword()
	{
		return savedPassword;
	}
	public final void setSavedPassword(String password)
	{
		this.savedPassword = password;
	}
	public final int getHotspotId()
	{
		return hotspotId;
	}
	public final void setHotspotId(int hotspotId)
	{
		this.hotspotId = hotspotId;
	}
	public final int getHotspotType()
	{
		return hotspotType;
	}
	public final void setHotspotType(int type)
	{
		this.hotspotType = type;
	}
	public final String getHotspotName()
	{
		return hotspotName;
	}
	public final void setHotspotName(String hotspotName)
	{
		this.hotspotName = hotspotName;
	}
	/**
	 * ScanResult.level is a negative dBm value, so comparing absolute values puts stronger signals
	 * first. For example, -40 against -70 gives 40 - 70 = -30. If either item has no scan result,
	 * the two compare equal.
	 */
	@Override
	public final int compareTo(Object o)
	{
		WifiNetworkItem another = (WifiNetworkItem)o;
		if(this.scanResult != null && another.scanResult != null)
			return Math.abs(this.scanResult.level) 
					- Math.abs(another.scanResult.level);
		return 0;
	}
	/**
	 * Only tag, scan result and connection state are set here; the other fields keep their
	 * defaults (null or 0) until their setters run.
	 */
	public WifiNetworkItem(String tag, ScanResult scanResult,
			boolean isConnected)
	{
		super();
		this.tag = tag;
		this.scanResult = scanResult;
		this.connected = isConnected;
	}
	public final ScanResult getScanResult()
	{
		return scanResult;
	}
	public final boolean isConnected()
	{
		return connected;
	}
	/**
	 * @return the password
	 */
	public final String getPassword()
	{
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public final void setPassword(String password)
	{
		this.password = password;
	}
	/**
	 * @return the alias
	 */
	public final String getAlias()
	{
		return alias;
	}
	/**
	 * @param alias the alias to set
	 */
	public final void setAlias(String alias)
	{
		this.alias = alias;
	}
	@Override
	public final String toString()
	{
		return "WifiScan [scanResult=" + scanResult + ", tag=" + tag
				+ ", isConnected=" + connected 
				+ ", password=" + password
				+ ", hotspotName=" + hotspotName + ", hotspotType="
				+ hotspotType + ", hotspotId=" + hotspotId
				+ "]";
	}
}
