/*
 * Serializable record of one device on a network, with IP address, MAC, name, priority and online
 * flag. Devices sort by ascending priority and are equal when they share a non-empty IP address.
 */
package com.jalnerix.model;

import com.jalnerix.common.StringUtils;

import java.io.Serializable;

public final class NetworkDevice implements Serializable,Comparable
{
	private String ipAddress;
	private String macAddress;
	private String deviceName;
	private boolean online;
	private int priority;
	
	/**
	 * Subtraction gives ascending priority: priority 1 against 3 yields -2, so the first device
	 * sorts earlier. A null argument or one without an IP compares as equal.
	 */
	@Override
	public final int compareTo(Object o)
	{
		NetworkDevice another = (NetworkDevice)o;
		if(another == null || another.ipAddress == null )
		{
			return 0;
		}
		return priority - another.priority;
	}
	public NetworkDevice(String ipAddress, String macAddress, String deviceName,
			int priority, boolean online)
	{
		super();
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.priority = priority;
		this.online = online;
	}

	public final boolean isOnline()
	{
		return online;
	}

	/**
	 * The empty constructor fills the three strings with empty text so their getters never return
	 * null; priority stays 0 and online false.
	 */
	public NetworkDevice()
	{
		super();
		this.ipAddress = String.valueOf("");
		this.macAddress = String.valueOf("");
		this.deviceName = String.valueOf("");
	}

	public final String getIpAddress()
	{
		return ipAddress;
	}

	public final String getDeviceName()
	{
		return deviceName;
	}

	public final String getMacAddress()
	{
		return macAddress;
	}

	@Override
	public final String toString()
	{
		return "Device [ipAddress=" + ipAddress + ", deviceName="
				+ deviceName + ", macAddress=" + macAddress + "]";
	}

	/**
	 * equals - devices with the same IP address are equal
	 * @param obj,compare with other device
	 * @return equals or not
	 */
	@Override
	public final boolean equals(Object obj)
	{
		boolean result = false;
		// Equal only when the other IP is non-empty per StringUtils.isEmpty and matches this one;
		// otherwise Object identity decides.
		if (obj instanceof NetworkDevice && obj != null)
		{
			NetworkDevice another = (NetworkDevice) obj;
			if(!StringUtils.isEmpty(another.ipAddress)
					&& another.ipAddress.equals(this.ipAddress))
				result = true;
		}
		if(!result)
		{
			return super.equals(obj);
		}
		return result;
	}
}
