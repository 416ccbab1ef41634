/*
 * Serializable ssid and password pair whose equality and hash depend only on the password.
 */
package com.jalnerix.model;

import java.io.Serializable;

public final class WifiCredential implements Serializable
{
	private String ssid;
	private String password;
	
	public final String getSsid()
	{
		return ssid;
	}


	public final String getPassword()
	{
		return password;
	}

	public WifiCredential(String ssid, String password)
	{
		super();
		this.ssid = ssid;
		this.password = password;
	}

	/**
	 * Credentials with the same non-null password are equal even with different ssids; a null
	 * password falls back to identity, which matches hashCode.
	 */
	@Override
	public final boolean equals(Object o)
	{
		if ((password != null) && (o != null)
				&& (o instanceof WifiCredential))
		{
			WifiCredential cred = (WifiCredential) o;
			return password.equals(cred.password);
		}
		return super.equals(o);
	}

	@Override
	public final int hashCode()
	{
		return (password != null) ? password.hashCode() : super.hashCode();
	}

}
