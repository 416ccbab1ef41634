/*
 * Finds the device's MAC address by trying, in turn, WifiManager's connection info, the wlan0
 * address file under /sys/class/net, and then the eth0 and wlan0 network interfaces. A candidate
 * that is empty or contains the zero pattern counts as unavailable and passes to the next source;
 * if every source fails, the result is an empty string.
 */
package com.jalnerix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class MacAddress
{
	/**
	 * Get this device macAddress with wireless network interface.
	 * 
	 * @param context
	 *            : Application context object.
	 * @return mac-address of current device.
	 */
	public static String getMacAddress(Context context) {
		// get mac address by wifimanagerApi
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifimanager.getConnectionInfo();
		String MacAddress = wifiinfo.getMacAddress();
		if (StringUtils.isEmpty(MacAddress)
				|| MacAddress.contains("00:00:00:00:00"))
		{		
			String[] interfaceNames = { "eth0", "wlan0" };
			// get address from device.
			try {
				// The file text is uppercased and trimmed so it matches the format built by
				// getMacAddressOf; a read error leaves null, which falls through to the next
				// source.
				MacAddress = readFileText("/sys/class/net/" + interfaceNames[1]
						+ "/address").toUpperCase().trim();
			} catch (IOException e) {
				MacAddress = null;
			}
			// get address by read device interface.
			if (StringUtils.isEmpty(MacAddress)
					|| MacAddress.contains("00:00:00:00:00")) 
			{
				MacAddress = getMacAddressOf(interfaceNames[0]);
				if (StringUtils.isEmpty(MacAddress)
						|| MacAddress.contains("00:00:00:00:00")) 
				{
					MacAddress = getMacAddressOf(interfaceNames[1]);
					if (StringUtils.isEmpty(MacAddress)
							|| MacAddress.contains("00:00:00:00:00")) 
					{
						MacAddress = "";
					}
				}
			}
		}
		return MacAddress;
	}
	
	@SuppressLint("NewApi")
	private static String getMacAddressOf(String interfaceName)
	{
		try{
			List<NetworkInterface> interfaces = 
					Collections.list(NetworkInterface.getNetworkInterfaces());
			for(NetworkInterface intf : interfaces){
				// With a null name, the first interface in the list is used.
				if (interfaceName != null) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				// A matching interface with no hardware address ends the search with null, without
				// checking later interfaces.
				if(mac == null) return null;
				StringBuilder buf = new StringBuilder();
				// %02X prints a byte as two uppercase hex digits and shows negative bytes as
				// unsigned, so bytes 0x0A and 0xBC become 0A:BC: before the trailing colon is
				// removed.
				for (int idx= 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() -1 );
				return buf.toString();
			}
		}catch(Exception ex){
			return null;
		}
		return null;
	}
	
	/**
	 * Reads the whole file in 1024-byte chunks. A UTF-8 byte order mark at the start of the first
	 * chunk is dropped and the text is decoded as UTF-8; otherwise the platform default charset is
	 * used. Errors from closing the stream are ignored.
	 */
	private static String readFileText(String filePath) throws IOException 
	{
		BufferedInputStream inputstream = new BufferedInputStream(
				new FileInputStream(filePath), 1024);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int read = 0, ttl = 0;
			// if BOM
			boolean containBOM = false;
			String utf8 = "UTF-8";
			// read
			while ((read = inputstream.read(buffer)) != -1) {
				if (ttl == 0
						&& (buffer[0] == (byte) 0xef && buffer[1] == (byte) 0xbb && buffer[2] == (byte) 0xbf)) {
					baos.write(buffer, 3, read - 3); // 排除BOM
					containBOM = true;
				} else {
					baos.write(buffer, 0, read);
				}
				ttl += read;
			}
			return containBOM ? new String(baos.toByteArray(), utf8)
					: new String(baos.toByteArray());
		} finally {
			try {
				inputstream.close();
			} catch (Exception e) {
			}
		}
	}
}
