/*
 * Immutable hotspot record with id, ssid, bssid, password, type and keyplain; only ssid, bssid and
 * password have getters.
 */
package com.jalnerix.model;

public final class HotspotRecord
{
	private long id;
	private String ssid;
	private String bssid;
	private String password;
	private int type;
	private String keyplain;
	
	public HotspotRecord(long id, String ssid, String bssid, String password, int type,
			String keyplain)
	{
		super();
		this.id = id;
		this.ssid = ssid;
		this.bssid = bssid;
		this.password = password;
		this.type = type;
		this.keyplain = keyplain;
	}
	
	public final String getSsid()
	{
		return ssid;
	}

	public final String getBssid()
	{
		return bssid;
	}

	public final String getPassword()
	{
		return this.password;
	}
}
