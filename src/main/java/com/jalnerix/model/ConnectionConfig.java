/*
 * Mutable Wi-Fi connection settings; keyIndex defaults to zero.
 */
package com.jalnerix.model;

public final class ConnectionConfig
{
	public String ssid;
	public int securityType;
	public String password;
	public int keyIndex = 0;
}
