package com.jalnerix.model;

import com.jalnerix.common.StringUtils;

import java.io.Serializable;

/**
 * A hotspot pin that holds its map position and its credentials.
 */
public final class WifiMarker implements Serializable
{
	private String ssid;
	private String bssid;
	private String capabilities;
	private double latitude;
	private double longitude;
	private String title;
	private String password;
	private String keyplain;
	private String description;

	/**
	 * Parameter order differs from field order: title comes first, then ssid, bssid, capabilities,
	 * password, latitude and longitude.
	 */
	public WifiMarker(String title, String ssid, String bssid,
			String capabilities, String password,
			double latitude, double longitude, String keyplain, String description)
	{
		super();
		this.title = title;
		this.ssid = ssid;
		this.latitude = latitude;
		this.longitude = longitude;
		this.capabilities = capabilities;
		this.bssid = bssid;
		this.password = password;
		this.keyplain = keyplain;
		this.description = description;
	}

	public final String getDescription()
	{
		return description;
	}
	public final String getKeyplain()
	{
		return keyplain;
	}
	public final String getPassword()
	{
		return password;
	}
	public final String getBssid()
	{
		return bssid;
	}
	public final String getCapabilities()
	{
		return capabilities;
	}
	/**
	 * Get the title of the class
	 * @return the title of input position
	 */
	public final String getTitle()
	{
		return title;
	}
	public final String getSsid()
	{
		return this.ssid;
	}
	/**
	 * Get the latitude of the position
	 */
	public final double getLatitude()
	{
		return this.latitude;
	}
	/**
	 * Get the longitude of the position
	 */
	public final double getLongitude()
	{
		return this.longitude;
	}

	/**
	 * Convert the contents of various attributes of output string.
	 * @return string, The content of the output
	 */
	@Override
	public final String toString()
	{
		return "Marker [ssid=" + ssid + ", bssid=" + bssid + ", capabilities="
				+ capabilities + ", latitude=" + latitude + ", longitude="
				+ longitude + ", title=" + title + ", password=" + password
				+ ", keyplain=" + keyplain + "]";
	}

	/**
	 * equals - markers with the same bssid and ssid are equal
	 * @param obj ,compare with other marker
	 * @return equals or not
	 */
	@Override
	public final boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof WifiMarker && obj != null)
		{
			WifiMarker another = (WifiMarker) obj;
			// Both bssid and ssid must be non-empty and match. A marker with an empty bssid or
			// ssid on either side equals only itself.
			if(!StringUtils.isEmpty(another.bssid)
					&& another.bssid.equals(this.bssid) 
					&& !StringUtils.isEmpty(another.ssid)
					&& another.ssid.equals(this.ssid))
				result = true;
		}
		if(!result)
		{
			return super.equals(obj);
		}
		return result;
	}

	/**
	 * hashCode - consistent with equals: built from bssid and ssid when both are non-empty
	 * @return hash code of the marker
	 */
	@Override
	public final int hashCode()
	{
		if (!StringUtils.isEmpty(bssid) && !StringUtils.isEmpty(ssid))
		{
			return 31 * bssid.hashCode() + ssid.hashCode();
		}
		return super.hashCode();
	}
}
