package com.jalnerix.model;

import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

/**
 * Traffic counters of one installed app.
 */
public final class AppTraffic implements Comparable
{
	private ApplicationInfo appInfo;
	private long txBytes = 0;
	private long rxBytes = 0;
	private long wifiTxBytes = 0;
	private long wifiRxBytes = 0;
	private long mobileTxBytes = 0;
	private long mobileRxBytes = 0;
	private boolean started = false;

	/**
	 * Sorts by received bytes, largest first. Sent bytes are ignored.
	 */
	@Override
	public final int compareTo(Object another)
	{
		AppTraffic tmp = (AppTraffic) another;
		if (tmp.rxBytes < this.rxBytes)
		{
			return -1;
		}
		else if (tmp.rxBytes > this.rxBytes)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * @param info
	 *        Information about an application package.
	 */
	private AppTraffic(ApplicationInfo info)
	{
		this.appInfo = info;
		// A zero from TrafficStats falls back to the tcp counter files under /proc/uid_stat.
		this.txBytes = TrafficStats.getUidTxBytes(appInfo.uid);
		this.rxBytes = TrafficStats.getUidRxBytes(appInfo.uid);
		if (this.txBytes == 0)
		{
			this.txBytes = AppTraffic.readTcpTxBytes(appInfo.uid);
		}
		if (this.rxBytes == 0)
		{
			this.rxBytes = AppTraffic.readTcpRxBytes(appInfo.uid);
		}
		// The mobile totals are device-wide, not per app. The wifi figures are this app's total
		// minus them. For example, 10,000 received by the app with 4,000 mobile bytes gives a
		// wifiRxBytes of 6,000.
		this.mobileTxBytes = TrafficStats.getMobileTxBytes();
		this.mobileRxBytes = TrafficStats.getMobileRxBytes();
		this.wifiTxBytes = this.txBytes - mobileTxBytes;
		this.wifiRxBytes = this.rxBytes - mobileRxBytes;
	}

	/**
	 * Return information about the application.
	 * 
	 * @return ApplicationInfo
	 */
	public final ApplicationInfo getAppInfo()
	{
		return this.appInfo;
	}

	/**
	 * Return the bytes sent by the application.
	 * 
	 * @return long
	 */
	public final long getTxBytes()
	{
		return this.txBytes;
	}

	/**
	 * Return the bytes received by the application.
	 * 
	 * @return long
	 */
	public final long getRxBytes()
	{
		return this.rxBytes;
	}

	/**
	 * Create the traffic record of an app, or null if it has no traffic.
	 * 
	 * @param info
	 * @return AppTraffic or null
	 */
	public static AppTraffic forApp(ApplicationInfo info)
	{
		// Repeats the constructor's lookup so that an app with no traffic gets null instead of an
		// object.
		long txBytes = TrafficStats.getUidTxBytes(info.uid);
		if (txBytes == 0)
		{
			txBytes = AppTraffic.readTcpTxBytes(info.uid);
		}
		long rxBytes = TrafficStats.getUidRxBytes(info.uid);
		if (rxBytes == 0)
		{
			rxBytes = AppTraffic.readTcpRxBytes(info.uid);
		}
		// If both counters are still zero after the /proc fallback, null is returned, and callers
		// must handle it.
		if ((txBytes + rxBytes) > 0)
		{
			return new AppTraffic(info);
		}
		return null;
	}
	
	/**
	 * Read the sent traffic of an app uid from /proc/uid_stat.
	 * @param uid ,the app uid.
	 * @return txByte,the bytes sent by the application.
	 */
	private static long readTcpTxBytes(int uid)
	{
		long txBytes = 0;
		// When the directory cannot be listed, list() is null and the read is still attempted. A
		// uid missing from the listing returns 0 at once.
		String[] fileList = new File("/proc/uid_stat/").list();
		if (fileList != null)
		{
			List<String> list = Arrays.asList(fileList);
			if (!list.contains(String.valueOf(uid)))
			{
				return txBytes;
			}
		}
		File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
		File tcpSndFile = new File(uidFileDir, "tcp_snd");
		try (BufferedReader reader = new BufferedReader(new FileReader(tcpSndFile)))
		{
			// Only the first line is parsed. A missing file, an empty file or non-numeric text
			// leaves 0.
			String textnum = reader.readLine();
			if (textnum == null)
			{
				txBytes = Long.valueOf("0");
			}
			else
			{
				txBytes = Long.valueOf(textnum);
			}
		}
		catch (Throwable ignore)
		{
		}
		return txBytes;
	}
	
	/**
	 * Read the received traffic of an app uid from /proc/uid_stat.
	 * @param uid ,the app uid.
	 * @return rxByte,the bytes received by the application.
	 */
	private static long readTcpRxBytes(int uid)
	{
		// Same steps as readTcpTxBytes, but reads tcp_rcv.
		long rxBytes = 0;
		String[] fileList = new File("/proc/uid_stat/").list();
		if (fileList != null)
		{
			List<String> list = Arrays.asList(fileList);
			if (!list.contains(String.valueOf(uid)))
			{
				return rxBytes;
			}
		}
		File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
		File tcpRcvFile = new File(uidFileDir, "tcp_rcv");
		try (BufferedReader reader = new BufferedReader(new FileReader(tcpRcvFile)))
		{
			String textnum = reader.readLine();
			if (textnum == null)
			{
				rxBytes = Long.valueOf("0");
			}
			else
			{
				rxBytes = Long.valueOf(textnum);
			}
		}
		catch (Throwable ignore)
		{
		}
		return rxBytes;
	}
}
