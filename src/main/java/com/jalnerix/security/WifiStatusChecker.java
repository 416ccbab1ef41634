/*
 * Independent static checks on the device's network and app state. One probes the gateway with
 * InetAddress.isReachable, and another inspects whether the system hosts file is writable and how
 * large it is. A third reads the current Wi-Fi configuration's key management or WEP key, and a
 * fourth looks for WiFiProtectorService among the running services. The last compares the gateway
 * IP with the address NetScanner finds for the gateway's MAC. Both gateway checks take the address
 * from getGateway, and no state is shared between calls.
 */
package com.jalnerix.security;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;

import com.jalnerix.common.StringUtils;
import com.jalnerix.scan.NetScanner;
import com.jalnerix.serivce.WiFiProtectorService;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/**
 * 安全状态检测器
 *
 */
public final class WifiStatusChecker {
	/**
	 * 判断网关是否可连接
	 */
	public static boolean isGatewayReachable(WifiManager manager){
		// No connection info returns true, and an empty gateway returns false.
		boolean unreachable = true;
		
		if (manager.getConnectionInfo() == null){
			return unreachable;
		}
		
		String gateway = getGateway();
		if (StringUtils.isEmpty(gateway)) unreachable = false;
		
		if (unreachable){
			try {
				InetAddress address = InetAddress.getByName(gateway);
				// isReachable waits up to 1000 ms for a reply.
				unreachable = !address.isReachable(1000);
				if (!unreachable) return true;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return unreachable;
	}
	
	private static String getGateway(){
		// The DHCP gateway system property is read first, and WifiUtils supplies the address when
		// that property is empty.
		String gateWay = SystemProperties.get("dhcp.wlan0.gateway");
		if (StringUtils.isEmpty(gateWay)){
			gateWay = WifiUtils.getGateway();
		}
		
		return gateWay;
	}
	
	/**
	 * 判断Hosts文件是否被篡改
	 */
	public static boolean isHostsFileIntact(){
		
		File hostsFile;
		hostsFile = new File("/system/etc/hosts");
		// Intact means not writable and either unreadable or at most 60 bytes, e.g. a read-only
		// 45-byte file passes and a read-only 200-byte file fails.
		return !hostsFile.canWrite() && (!hostsFile.canRead() || hostsFile.length() <= 60);
	}
	
	/**
	 * 判断当前无线网络的配置是否启用了安全协议(WPA/EAP/802.1X/WEP)
	 */
	public static boolean isCurrentNetworkSecured(WifiManager manager){
		boolean secured = false;
		
		WifiInfo currentWifiInfo = manager.getConnectionInfo();
		if (currentWifiInfo == null){
			return secured;
		}
			
		// Quotes are stripped from both SSIDs so that quoted and unquoted forms compare equal.
		String currentSSID = currentWifiInfo.getSSID() != null ? currentWifiInfo.getSSID().replaceAll("\"", "") : null;
		List<WifiConfiguration> configuredNetworks = manager.getConfiguredNetworks();
		if (configuredNetworks != null) {

			for(WifiConfiguration configuredNetworkInfo : configuredNetworks) {
				String SSID = configuredNetworkInfo.SSID;
				SSID = !StringUtils.isEmpty(SSID) ? SSID.replaceAll("\"", "") : "";
				
				// The first configuration matching by SSID or marked CURRENT decides the result;
				// the loop stops after it.
				if (SSID.equals(currentSSID) || configuredNetworkInfo.status == WifiConfiguration.Status.CURRENT) {
					if (configuredNetworkInfo == null){
						break;
					}
					if (configuredNetworkInfo.allowedKeyManagement == null) {
						break;
					}

					// WPA_PSK, WPA_EAP or IEEE8021X count as secured; otherwise the result is
					// whether WEP key slot 0 is set.
					if (configuredNetworkInfo.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
						secured = true;//WPA/WPA2个人版
					}else if (configuredNetworkInfo.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
							configuredNetworkInfo.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
					{
						secured = true;//EAP或802.1X认证
					} else {
						secured = configuredNetworkInfo.wepKeys[0] != null;//是否配置了WEP密钥
					}
   
					break;
				}
			}
		}
		
		return secured;
	}
	
	/**
	 * 判断保护服务是否运行
	 */
	public static boolean isServiceRunning(Context context){
		boolean running = false;
		
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 999 running services.
		List<RunningServiceInfo> services = manager.getRunningServices(999);
		int length = services != null ? services.size() : 0;
		for (int i = 0; i < length; i++){
			RunningServiceInfo runningServiceInfo = services.get(i);
			// Matches a service only if it was started or has a client label, is not in a
			// persistent process, runs in process "com.jalnerix" and has WiFiProtectorService's
			// class name.
			if (runningServiceInfo.started || runningServiceInfo.clientLabel != 0){
				if ((runningServiceInfo.flags & RunningServiceInfo.FLAG_PERSISTENT_PROCESS) == 0){
					if ("com.jalnerix".equals(runningServiceInfo.process)){
						if (WiFiProtectorService.class.getName().equals(runningServiceInfo.service.getClassName())){
							running = true;
							break;
						}
					}
				}
			}
		}
		
		return running;
	}
	
	/**
	 * 判断网关哈希地址是否符合
	 */
	public static boolean isGatewayAddressConsistent(WifiManager manager){
		
		// No connection info counts as consistent, and an empty gateway counts as inconsistent.
		if (manager.getConnectionInfo() == null) return true;
		
		String gateway = getGateway();
		if (StringUtils.isEmpty(gateway)) return false;
		
		String hashedAddresses = null;
		try {
			// Finds the gateway's MAC, then another IP with that MAC; any Throwable leaves the
			// result null.
			hashedAddresses = NetScanner.findOtherIpByMac(gateway, NetScanner.findMacByIp(gateway));
		} catch (Throwable e) {
		}
		// Only a non-empty lookup result that differs from the gateway gives false; an equal or
		// empty result gives true.
		if (!StringUtils.isEmpty(hashedAddresses) && !gateway.equals(hashedAddresses)) return false;
		return (!StringUtils.isEmpty(hashedAddresses) && gateway.equals(hashedAddresses)) || StringUtils.isEmpty(hashedAddresses); 
	}
}
