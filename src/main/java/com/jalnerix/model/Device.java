package com.jalnerix.model;

import com.jalnerix.common.StringUtils;

import java.io.Serializable;

public class Device implements Serializable, Comparable<Device> {
	private static final long serialVersionUID = -102667552275923610L;
	private String ipAddress;
	private String deviceName;
	private String macAddress;
	private int ipCode;
	private boolean isMyPhone = false;

	public Device(String ipAddress, String macAddress, String deviceName, int ipCode, boolean isMyPhone) {
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.ipCode = ipCode;
		this.isMyPhone = isMyPhone;
	}

	public boolean isMyPhone() {
		return isMyPhone;
	}

	public void setMyPhone(boolean myPhone) {
		isMyPhone = myPhone;
	}

	/**
	 * Leaves ipCode at 0 and isMyPhone false, and sets the address and name strings to empty.
	 */
	public Device() {
		super();
		this.ipAddress = String.valueOf("");
		this.macAddress = String.valueOf("");
		this.deviceName = String.valueOf("");
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public String toString() {
		return "Device [ipAddress=" + ipAddress + ", deviceName=" + deviceName + ", macAddress=" + macAddress + "]";
	}

	@Override
	public int compareTo(Device other) {
		// Orders devices by the difference of their ipCode values, ascending. If other, or its
		// ipAddress, is null, the result is 0 whatever the ipCodes are.
		if (other != null && other.ipAddress != null) {
			return ipCode - other.ipCode;
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Device) {
			Device device = (Device) o;
			// Devices are equal when they share an ipAddress, provided StringUtils.isEmpty(device.ipAddress) is
			// false. Otherwise they are equal only if they are the same object.
			if (!StringUtils.isEmpty(device.ipAddress) && device.ipAddress.equals(ipAddress)) {
				return true;
			}
		}
		return super.equals(o);
	}
}
