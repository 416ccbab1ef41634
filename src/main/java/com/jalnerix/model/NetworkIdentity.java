/*
 * Serializable pair of ssid and bssid identifying one network.
 */
package com.jalnerix.model;

import com.jalnerix.common.StringUtils;

import java.io.Serializable;

public final class NetworkIdentity implements Serializable,Comparable
{
	private String ssid;
	private String bssid;

	/**
	 * Returns 1 only when all four values are non-empty and both bssid and ssid differ. The same
	 * ssid with a different bssid, or any empty value, gives 0.
	 */
	@Override
	public final int compareTo(Object arg)
	{
		NetworkIdentity another = (NetworkIdentity) arg;
		if (another != null)
		{
			if (!StringUtils.isEmpty(this.bssid)
					&& !StringUtils.isEmpty(this.ssid)
					&& !StringUtils.isEmpty(another.bssid)
					&& !StringUtils.isEmpty(another.ssid)
					&& !this.bssid.equals(another.bssid) 
					&& !this.ssid.equals(another.ssid))
			{
				return 1;
			}
		}
		return 0;
	}
	public NetworkIdentity(String ssid2, String bssid2)
	{
		super();
		this.ssid = ssid2;
		this.bssid = bssid2;
	}

	public final String getSsid()
	{
		return ssid;
	}

	public final String getBssid()
	{
		return bssid;
	}
}
